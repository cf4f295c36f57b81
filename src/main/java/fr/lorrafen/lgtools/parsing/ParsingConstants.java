/*
 * Holds two script paths, each built from the LGTagger root path, a "scripts" directory and a file
 * name, joined with the platform file separator.
 */
package fr.lorrafen.lgtools.parsing;

import fr.lorrafen.lgtools.tagging.LGTaggerConstants;

import java.io.File;

/**
 * Provides several constants used by the parsing package.
 * 
 *
 */

public class ParsingConstants {

	public final static String BKY_GRAMMAR_TRAINER = 
			LGTaggerConstants.LGTAGGER_PATH+File.separator+"scripts"+File.separator+"trainBKY.sh";
	public final static String BKY_PARSER = 
			LGTaggerConstants.LGTAGGER_PATH+File.separator+"scripts"+File.separator+"BKYparser.sh";
	
}

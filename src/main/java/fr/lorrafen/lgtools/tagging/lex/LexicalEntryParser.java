/*
 * Parses one dictionary line into lexical entries for a tagset; shared instances cover Unitex
 * lines, strict or flexible, and tab-separated lines.
 */
package fr.lorrafen.lgtools.tagging.lex;

import java.util.Collection;

public interface LexicalEntryParser {
	
	LexicalEntryParser UNITEX_LEXICAL_ENTRY_PARSER = new UnitexLexicalEntryParser(false); 
	
	LexicalEntryParser FLEXIBLE_UNITEX_LEXICAL_ENTRY_PARSER = new UnitexLexicalEntryParser(true);
	
	LexicalEntryParser TABBED_LEXICAL_ENTRY_PARSER = new TabbedLexicalEntryParser();

	Collection<LexicalEntry> parse(final String s, final Tagset tagset);
}

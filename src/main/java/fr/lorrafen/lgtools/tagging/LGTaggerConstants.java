/*
 * Shared constants: the token separator, the install directory read once from the LGTAGGER_PATH
 * environment variable with its unitex, crfpp and wapiti subdirectories, and the method and
 * algorithm names used as defaults by the parameters.
 */
package fr.lorrafen.lgtools.tagging;

import java.io.File;

/**
 * Class for LGTagger constants
 */
public class LGTaggerConstants {
	public static final String TOKEN_SEPARATOR = "_";
	public static final String LGTAGGER_PATH = System.getenv("LGTAGGER_PATH");
	/**
	 * These are built when the class loads, so with the variable unset they begin with the text
	 * "null".
	 */
	public static final String LGTAGGER_UNITEX_PATH = LGTAGGER_PATH+File.separator+"unitex";
	public static final String LGTAGGER_CRFPP_PATH = LGTAGGER_PATH+File.separator+"crfpp";
	public static final String LGTAGGER_WAPITI_PATH = LGTAGGER_PATH+File.separator+"wapiti";
	
	public static final String SINGLE_MODEL_METHOD = "single";
	public static final String DOUBLE_MODEL_METHOD = "double";
	public static final String BASELINE_METHOD = "baseline";
	
	public static final String RPROP_ALGO = "rprop";
	public static final String LBFGS_ALGO = "l-bfgs";
	
	/**
	 * Prints a message and exits with status 1 when the variable is null or empty; it returns
	 * nothing.
	 */
	public static void isLGTaggerPathDefined () {
		if (LGTAGGER_PATH == null || "".equals(LGTAGGER_PATH)) {
			System.err.println("Environment variable LGTAGGER_PATH is not defined!");
			System.exit(1);
		}
	}
	
}

package fr.lorrafen.lgtools.parsing.impl;

import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.text.RawText;

/**
 * This is the super class that defines the structure of our parsing system.
 */
public abstract class LGParser {
	
	/**
	 * Parses a rawtext to a set of parse trees.
	 * @param text the input rawtext.
	 * @return the set of parse trees.
	 * @throws Exception
	 */
	public abstract Treebank parse(final RawText text) throws Exception;
	
	/**
	 * Trains a parsing model given a directory with treebanks.
	 * @param treebankDirPath the treebank directory path.
	 * @throws Exception
	 */
	public abstract void train(final String treebankDirPath) throws Exception;
	
	
}

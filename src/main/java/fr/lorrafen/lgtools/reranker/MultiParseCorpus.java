/*
 * Splits a treebank file of k-best parses into one treebank per sentence, starting a new group
 * whenever a tree's terminal sequence differs from the previous tree's. Only consecutive trees are
 * grouped, so the same sentence appearing again later opens a second group.
 */
package fr.lorrafen.lgtools.reranker;

import fr.lorrafen.lgtools.parsing.ParseTree;
import fr.lorrafen.lgtools.parsing.Treebank;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/* ***************************************************************************
 * A data structure containing several analysis of several sentence
 * */
public class MultiParseCorpus
{
	private final List<Treebank> parses = new LinkedList<Treebank>();




	/**
	 * Builds the grouping key by prefixing each terminal with an underscore, e.g. terminals le and
	 * chat give "_le_chat".
	 */
	private static String getSentence( ParseTree tree )
	{
		StringBuilder res = new StringBuilder();
		for ( String n : tree.getTerminalSymbols() )
		{
			res.append( "_" + n );
		}
		return res.toString();
	}




	public MultiParseCorpus( String filename )
		throws IOException
	{
		Treebank treebank = new Treebank( filename );
		String currentSentence = "";
		Treebank current = null;
		String s;
		for ( ParseTree tree : treebank )
		{
			s = getSentence( tree );

			// The initial empty key never matches a tree that has terminals, so the first such
			// tree opens the first group.
			if ( !s.equals( currentSentence ) )
			{
				current = new Treebank();
				currentSentence = s;
				parses.add( current );
			}

			current.addTree( tree );
		}
	}




	@Override
	public String toString()
	{
		return "MultiParseCorpus [parses=" + parses + "]=>" + parses.size();
	}




	/**
	 * Returns the internal list itself, with groups in file order.
	 */
	public List<Treebank> getParses()
	{
		return parses;
	}
}

package fr.lorrafen.lgtools.tagging.lex;

import java.util.LinkedList;
import java.util.List;

/**
 * This is the base class for classes implementing dictionaries or collocation files.
 */
public abstract class LexicalContainer {
	
	/**
	 * Looking up method. Fills a list of LookupMatch if given tokens match this Dico. Returned list 
	 * can be empty of no match have been found.
	 * 
	 * @param start looking up entries starting at this position inside the list tokens.
	 * @param tokens the tokens to lookup
	 * @param maxlength the maximal length of matching tokens
	 * @return a list of LookupMatch
	 */
	public abstract List<LookupMatch> lookup(final int start, final List<String> tokens, final int maxlength);
	
	/**
	 * Same lookup than above method with no maximal length value (-1 is passed as maximal length).
	 * 
	 * @param start looking up entries starting at this position inside the list tokens.
	 * @param tokens the tokens to lookup
	 * @return a list of LookupMatch
	 */
	public List<LookupMatch> lookup(final int start, final List<String> tokens) {
		// A maximal length of -1 stands for no limit.
		return lookup(start, tokens, -1);
	}
	
	/**
	 * Same lookup as described above. Result contains for each position of the provided tokens list the found lookup.
	 * If not match can be found in dictionary for this position, then list is empty.
	 * @param tokens the tokens to lookup.
	 * @return the result of the provided tokens.
	 */
	public List<List<LookupMatch>> lookup(final List<String> tokens) {
		// The result has one entry per token position, in order, so its size equals tokens.size().
		// An empty token list yields an empty result. Each position is looked up independently, so
		// matches from different positions may overlap.
		final List<List<LookupMatch>> list = new LinkedList<List<LookupMatch>>();
		for (int i=0; i<tokens.size(); i++) {
			list.add(lookup(i, tokens));
		}
		return list;
	}
}

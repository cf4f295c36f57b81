/*
 * Reads a tab-separated line as word then tag and returns one entry with an empty lemma, plus
 * spelling variants; columns after the second are ignored.
 */
package fr.lorrafen.lgtools.tagging.lex;

import java.util.Collection;
import java.util.LinkedList;

/**
 * This class parses tab-separated dictionaries (word, then tag).
 */
public class TabbedLexicalEntryParser implements LexicalEntryParser {
	
	@Override
	public Collection<LexicalEntry> parse(final String s, final Tagset tagset) {
		final String[] tab = s.split("\t");
		if (tab.length < 2) {
			throw new RuntimeException("Bad format of tabbed dictionary for line "+s);
		}
		
		final Collection<LexicalEntry> list = new LinkedList<LexicalEntry>();
		// Underscores stand for spaces, so "a_priori" becomes "a priori".
		String word = tab[0].replaceAll("_"," ");		
		LexicalEntry entry = new LexicalEntry(word, "", new Tag(tab[1], tagset));
		list.add(entry);
		
		// A hyphen adds a second entry with spaces around it removed, so "peut - être" also yields
		// "peut-être"; an apostrophe does likewise, "l' homme" giving "l'homme".
		if (word.contains("-")) {			
			entry = new LexicalEntry(word.replaceAll(" - ", "-"), "", new Tag(tab[1], tagset));
			list.add(entry);
		}

		if (word.contains("'")) {			
			entry = new LexicalEntry(word.replaceAll("' ", "'"), "", new Tag(tab[1], tagset));
			list.add(entry);
		}
		return list;
	}
}

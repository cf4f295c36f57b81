package fr.lorrafen.lgtools.tagging.lex;

import fr.lorrafen.lgtools.tagging.nlp.Tokenizer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Collection;

/**
 * The base class for all Dico classes.
 */
public abstract class Dico extends LexicalContainer {	
	
	/**
	 * Initialize dictionary with provided reader.
	 * @param reader the reader from which dictionary input will be read.
	 * @param tagset the dictionary tagset.
	 * @param parser the dictionary parser.
	 * @param lang the dictionary language.
	 * @param hasFlexibleAddition indicates if dictionary will allow flexible behaviour.
	 * @throws IOException
	 */
	protected void loadDico(final Reader reader, final Tagset tagset, final LexicalEntryParser parser,
			final String lang, final boolean hasFlexibleAddition) throws IOException {

		// The reader is closed once loading ends, including a reader handed in by the caller.
		final BufferedReader breader = new BufferedReader(reader);
		final Tokenizer tokenizer = new Tokenizer(lang);

		try {
			for (String line; (line = breader.readLine()) != null;) {
				// Empty lines are skipped. Any other line goes to the parser, which may return several
				// entries for one line; each is added in order with the one shared tokenizer.
				if ("".equals(line))
					continue;

				final Collection<LexicalEntry> entries = parser.parse(line, tagset);
				for (LexicalEntry entry : entries) {
					addLexicalEntry(entry, tokenizer);
				}
			}
		} finally {
			breader.close();
		}
	}

	/**
	 * Adds a new entry into dictionary.
	 * 
	 * @param entry the entry to add.
	 * @param t a tokenizer
	 */
	protected abstract void addLexicalEntry(final LexicalEntry entry, Tokenizer t);
}

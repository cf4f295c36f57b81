/*
 * Loads a dictionary into a LexicalTree, keyed by token sequences. addLexicalEntry splits an
 * entry's word with the given Tokenizer and stores the entry under those tokens. lookup hands a
 * token list, a start position and a maximum length to the same tree. The file constructor works
 * on a temporary copy that is converted to UTF-8, while the reader constructor reads as given,
 * without flexible addition.
 */
package fr.lorrafen.lgtools.tagging.lex;

import fr.lorrafen.lgtools.tagging.impl.Utils;
import fr.lorrafen.lgtools.tagging.nlp.Tokenizer;
import fr.lorrafen.lgtools.tree.LexicalTree;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * A dictionary that is stored using an efficient lexical tree
 */
public class TreeDico extends Dico {

	/**
	 * Initialised before either constructor body runs, so it already exists when loadDico is
	 * called.
	 */
	private final LexicalTree tree = new LexicalTree();

	public TreeDico(final String filename, final Tagset tagset, final LexicalEntryParser parser, final String lang,
	                final boolean hasFlexibleAddition) throws IOException, InterruptedException {
		// Each load gets its own temporary copy. That copy, not the given file, is converted, read
		// as UTF-8 and then deleted.
		final String tmpDico = Files.createTempFile("dico", ".dic").toString();
		Utils.copy(filename, tmpDico);
		Utils.createUnitexProcess().convert(tmpDico, "LITTLE-ENDIAN", "UTF-8");
		final InputStreamReader reader = new InputStreamReader(new FileInputStream(tmpDico), "UTF-8");
		loadDico(reader, tagset, parser, lang, hasFlexibleAddition);
		Files.delete(Paths.get(tmpDico));
	}

	public TreeDico(final Reader reader, final Tagset tagset, final LexicalEntryParser parser, final String lang,
	                final String id) throws IOException {
		loadDico(reader, tagset, parser, lang, false);
	}

	@Override
	public List<LookupMatch> lookup(final int position, final List<String> tokens, final int maxLength) {
		return tree.lookup(position, tokens, maxLength);
	}

	@Override
	protected void addLexicalEntry(final LexicalEntry entry, final Tokenizer tokenizer) {
		// The word's tokens form its path in the tree, so lookup tokens must be split the same way
		// for the entry to be found.
		final List<String> wordTokens = tokenizer.perform(entry.getWord());
		tree.addLexicalEntry(wordTokens, entry);
	}
}

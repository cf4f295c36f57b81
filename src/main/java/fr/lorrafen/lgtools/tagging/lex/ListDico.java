package fr.lorrafen.lgtools.tagging.lex;

import fr.lorrafen.lgtools.tagging.impl.Utils;
import fr.lorrafen.lgtools.tagging.nlp.Tokenizer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class implements a simple Dico list.
 * Since it does not exist a lookup method for such structure,
 * methods cannot work. lookup method will throw an exception
 * at run time.
 */
public class ListDico extends Dico implements Iterable<LexicalEntry> {

	/**
	 * Entries are kept in load order, duplicates included.
	 */
	private final LinkedList<LexicalEntry> list = new LinkedList<LexicalEntry>();

	public ListDico() {
	}
	
	/**
	 * Copies the dictionary file to a temporary location, converts it to UTF-8 and loads it.
	 */
	public ListDico(final String filename, final Tagset tagset,
			final LexicalEntryParser parser, final String lang, final boolean hasFlexibleAddition)
			throws IOException, InterruptedException {
		
		// Each load gets its own temporary copy, deleted once it is loaded.
		final String tmpDico = Files.createTempFile("dico", ".dic").toString();
		Utils.copy(filename, tmpDico);		
		Utils.createUnitexProcess().convert(tmpDico, "LITTLE-ENDIAN", "UTF-8");
		
		// The file is read as UTF-8, which must match the target encoding passed to the conversion
		// above.
		final InputStreamReader reader = new InputStreamReader(
				new FileInputStream(tmpDico), "UTF-8");
		loadDico(reader, tagset, parser, lang, hasFlexibleAddition);
		Files.delete(Paths.get(tmpDico));
	}

	public ListDico(final Reader reader, final Tagset tagset,
			final LexicalEntryParser parser, final String lang, final boolean hasFlexibleAddition)
			throws IOException {
		loadDico(reader, tagset, parser, lang, hasFlexibleAddition);
	}

	@Override
	protected void addLexicalEntry(final LexicalEntry entry, final Tokenizer t) {
		list.add(entry);
	}
	
	@Override
	public List<LookupMatch> lookup(final int start, final List<String> input,
			final int maxlength) {
		// This structure has no lookup; iterate over the entries instead.
		throw new IllegalArgumentException("Lookup not implemented in ListDico!");
	}
	
	@Override
	public Iterator<LexicalEntry> iterator() {
		return list.iterator();
	}
}

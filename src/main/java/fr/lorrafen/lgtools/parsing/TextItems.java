package fr.lorrafen.lgtools.parsing;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A potentially annotated text going through the parsing pipeline. The text is stored as a list of sentences.
 * Each sentence stores a list of preprocessed items (MWEs for instance).
 * 
 *
 */
public class TextItems implements Iterable<SentenceItems> {

	/**
	 * The list of the sentences contained by this text.
	 */
	private List<SentenceItems> sentences = new LinkedList<SentenceItems>();

	public TextItems() {}

	/**
	 * Loads a preprocessed text represented by the given path.
	 * 
	 * @param filename the path to the preprocessed text
	 * @throws IOException there was a problem while opening the file
	 */
	public TextItems(String filename) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"));
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				SentenceItems items =  new SentenceItems();
				// An empty line becomes a null entry, so the n-th line stays the n-th sentence.
				// Iterators may therefore yield null.
				if (line.isEmpty()) {
					sentences.add(null);
					continue;
				}
				// The line format is start#end#preterminal#terminal#pos, with items separated by ';'.
				// For example, "3#5#A#B#C" gives start 3, end 5, preterminal A, terminal B, PoS C.
				// Fewer than five fields throws ArrayIndexOutOfBoundsException, and non-numeric
				// positions throw NumberFormatException.
				String[] itemStrings = line.split(";");
				for (String itemString : itemStrings) {
					String[] fields = itemString.split("#");
					PreprocessedItem item = new PreprocessedItem(Integer.parseInt(fields[0]),Integer.parseInt(fields[1]),fields[3],fields[2],fields[4]);
					items.addItem(item);
				}
				sentences.add(items);
			}
		} finally {
			reader.close();
		}
	}
	
	/**
	 * Add a sentence to this text.
	 * @param items the sentence to be added
	 */
	public void addSentence(SentenceItems items) {
		sentences.add(items);
	}
	
	@Override
	public Iterator<SentenceItems> iterator() {
		return sentences.iterator();
	}
	
	/**
	 * Save this preprocessed text to the given file.
	 * @param filename path to the output file
	 * @throws IOException there was a problem while writing the file
	 */
	public void save(String filename) throws IOException {
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename),"UTF-8"));
		for (SentenceItems s : this) {
			String tmp = "";
			// sentences without items are stored as null and written as empty lines
			if (s != null) {
				for (PreprocessedItem item : s) {
					tmp += ";" + item.getStartPosition() + "#" + item.getEndPosition() + "#" +
							item.getPreterminal() + "#" +
							item.getTerminal() + "#" +
							item.getPartOfSpeech();
				}
			}
			// Drops the leading ';' added before the first item. A null sentence and an empty item
			// list both become an empty line, which reloads as null.
			if (!tmp.isEmpty()) {
				tmp = tmp.substring(1);
			}
			writer.write(tmp+"\n");
		}
		writer.close();
	}
	
}

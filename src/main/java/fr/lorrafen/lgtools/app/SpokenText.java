/*
 * Reads a spoken-text file in which each line is one sentence of space-separated words, and keeps
 * three parallel views of it: the full sentence, the sentence without words containing '$', and
 * the positions of those removed words. Both sentence forms start with a "!" token, so positions
 * count from 1 within the full sentence. The getters return the held objects themselves.
 */
package fr.lorrafen.lgtools.app;

import fr.lorrafen.lgtools.text.FullRawText;
import fr.lorrafen.lgtools.text.RawText;
import fr.lorrafen.lgtools.text.Sentence;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

/**
 *	A class managing spoken texts that contain disfluencies annotated as '$word$'.
 */
public class SpokenText {
	
	private final RawText text;
	private final RawText cleanText;
	private final List<List<Integer>> disfluencies;
	
	
	public SpokenText(String filename) throws IOException {
		text = new FullRawText();
		cleanText = new FullRawText();
		disfluencies = new LinkedList<List<Integer>>();
		loadText(filename);
	}
	
	private void loadText(String filename) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null) {

			String[] words = line.split(" ");
			List<String> sentence = new LinkedList<String>();
			List<String> cleanSentence = new LinkedList<String>();
			sentence.add("!");
			cleanSentence.add("!");
			List<Integer> disf = new LinkedList<Integer>();
			if (words.length == 0) continue;
			// Example: "je $euh$ pars" gives text "! je $euh$ pars", clean text "! je pars" and
			// disfluency list [2].
			int pos = 1;
			for (String w : words) {
				sentence.add(w);
				// A '$' anywhere in the word marks it, not only the $word$ form.
				if (!w.contains("$")) {
					cleanSentence.add(w);
				}
				else {
					disf.add(pos);
				}
				pos++;
			}
			text.addSentence(new Sentence<String>(sentence));
			cleanText.addSentence(new Sentence<String>(cleanSentence));
			disfluencies.add(disf);
		}
		reader.close();
	}
	
	public RawText getText() {
		return text;
	}
	
	public RawText getCleanText() {
		return cleanText;
	}
	
	public List<List<Integer>> getDisfluencies() {
		return disfluencies;
	}

}

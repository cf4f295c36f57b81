/*
 * Loads word equivalences from a UTF-8 file of lines "x1 x2=y1 y2" and answers whether the first
 * word lists the second as equivalent.
 */
package fr.lorrafen.lgtools.distagger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;

public class WordClasses {
	private HashMap<String, HashSet<String>> classes;

	public WordClasses(String filename) throws FileNotFoundException,
			IOException {
		classes = new HashMap<String, HashSet<String>>();

		createClasses(filename);
	}

	public void createClasses(String filename) throws FileNotFoundException,
			IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(filename), "UTF-8"));

		String s;

		while ((s = reader.readLine()) != null) {
			String[] tab = s.split("=");

			// Lines that do not split into exactly two parts are skipped; "a=b=c" gives three
			// parts and "a=" gives one.
			if (tab.length == 2) {
				String[] xs = tab[0].split(" ");
				String[] ys = tab[1].split(" ");

				for (String x : xs) {
					HashSet<String> set = new HashSet<String>();

					// Each left-hand word gets a fresh set, so a later line for the same word
					// replaces the earlier set instead of adding to it.
					classes.put(x, set);

					for (String y : ys)
						if (!x.equals(y))
							set.add(y);
				}
			}
		}

		reader.close();
	}

	/**
	 * The relation is not symmetric: it holds only when w2 appeared on the right of a line that
	 * had w1 on the left. An unknown w1 gives false, and a word is never listed as equivalent to
	 * itself.
	 */
	public boolean equivalentWords(String w1, String w2) {
		HashSet<String> set = classes.get(w1);

		if (set == null)
			return false;

		return set.contains(w2);
	}
}

/*
 * Holds a set of stop words read from a UTF-8 file, one entry per line, each line kept exactly as
 * read. Lookups are exact, case-sensitive string matches. Calling createStopWords() with no
 * argument replaces the set with an empty one.
 */
package fr.lorrafen.lgtools.distagger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;

public class StopWords {

	private HashSet<String> stopWords = null;
	
	
	public StopWords(String filename) 
	
		throws FileNotFoundException, IOException {
		
		createStopWords(filename);
	}
	
	
	public HashSet<String> getStopWords() {
		// Falls back to a new empty set when none is loaded.
		if (stopWords == null)
			return createStopWords();
		return stopWords;
	}
	
	public boolean isStopWord(String word) {
		return stopWords.contains(word);
	}
	
	
	public HashSet<String> createStopWords() {
		stopWords = new HashSet<String>();	
		return stopWords;
	}
	
	
	public void createStopWords(String filename) 
	
		throws FileNotFoundException, IOException {
		
		BufferedReader reader = new BufferedReader(
			new InputStreamReader(new FileInputStream(filename), "UTF-8"));
	
		stopWords = new HashSet<String>();
	
		String line;
		
		// Every line is added, blank ones included; repeated lines collapse into one entry.
		while ((line = reader.readLine()) != null)
			stopWords.add(line);
		
		reader.close();
	}
	
	
}

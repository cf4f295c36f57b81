/*
 * Loads a UTF-8 word list, one entry per line, into a set for exact, case-sensitive hesitation
 * lookups.
 */
package fr.lorrafen.lgtools.distagger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;

public class EuhClass {
	private HashSet<String> set = new HashSet<String>();
	
	public EuhClass(String filename) throws FileNotFoundException, IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename),"UTF-8"));
		String s;
		
		// Lines are kept as read, blank ones included, and duplicates collapse into one entry.
		while ((s = reader.readLine()) != null) {
			set.add(s);
		}
			
		reader.close();
	}
	
	public boolean contains(String w) {
		return set.contains(w);
	}
}

/*
 * Loads a UTF-8 file of "form:annotation" lines into a map and answers lookups by form. Forms not
 * in the file get "Meta".
 */
package fr.lorrafen.lgtools.distagger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class MetaAnnotation {
	private final HashMap<String,String> annotations = new HashMap<String,String>();
	private final String defaultAnnotation = "Meta";


	public MetaAnnotation(String filename) throws FileNotFoundException, IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename),"UTF-8"));
		String line;
		while((line = reader.readLine())!=null) {
			String[] tab = line.split(":");
			// Lines that do not split into exactly two parts are skipped: "a:b:c" gives three
			// parts and "a:" gives one, because split drops the empty tail. A later line with the
			// same form replaces the earlier one.
			if(tab.length ==2) {
				annotations.put(tab[0], tab[1]);
			}
		}
		reader.close();
	}

	public String getAnnotation(String form) {
		String annotation = annotations.get(form);
		if(annotation == null) {
			return defaultAnnotation;
		}
		return annotation;
	}
}

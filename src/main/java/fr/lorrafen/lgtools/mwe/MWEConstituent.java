/*
 * Holds one constituent of an MWE as a list of tokens. getTokens returns the field itself, so
 * changes made through it alter the constituent.
 */
package fr.lorrafen.lgtools.mwe;

import java.util.LinkedList;
import java.util.List;

public class MWEConstituent {

    private final List<String> tokens = new LinkedList<String>();

    // Tokens in the order they were added
    public List<String> getTokens() {
	return tokens;
    }
    
    public boolean add(String e) {
	return tokens.add(e);
    }

    @Override
    public String toString() {
	return tokens.toString();
    }

}

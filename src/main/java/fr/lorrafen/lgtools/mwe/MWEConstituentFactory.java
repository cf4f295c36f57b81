/*
 * Builds an MWEConstituent from text: normalize rewrites the text first, then each token the
 * French Tokenizer returns is added in order.
 */
package fr.lorrafen.lgtools.mwe;

import fr.lorrafen.lgtools.tagging.nlp.Tokenizer;

public class MWEConstituentFactory {

    /**
     * Removes every <E>, rewrites the Det and N-Hum markers into forms without spaces, and
     * contracts de le, de les, à le and à les into du, des, au and aux. replaceAll reads each
     * pattern as a regular expression.
     */
    private static String normalize(String s) {
	s = s.replaceAll("<E>", "");
	s = s.replaceAll("Det ", "0DET0");
	s = s.replaceAll(" N-Hum ", "0N0Hum0");
	s = s.replaceAll(" de le ", " du ");
	s = s.replaceAll(" de les ", " des ");
	s = s.replaceAll("\u00e0 le ", " au ");
	s = s.replaceAll("\u00e0 les ", " aux ");
	return s;
    }

    public static MWEConstituent createInstance(String c) {
	c = normalize(c);
	
	MWEConstituent constituent = new MWEConstituent();
	Tokenizer tokenizer = new Tokenizer("French");
	for (String tok : tokenizer.perform(c)) {
	    constituent.add(tok);
	}
	return constituent;
    }

}

/*
 * Splits text into tokens by taking each match of a regex in order and passing it to a
 * PostTokenizer, which may split it further. The language constructor looks up both by lowercased
 * name and falls back to letter runs with no further splitting. Every constructor registers
 * "french" as its only language.
 */
package fr.lorrafen.lgtools.tagging.nlp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tokenizer that can receive a list of pattern for basic tokenization.
 * A pattern can be given, or an abstract language which may possess
 * its own tokenization pattern.
 */
public class Tokenizer {
	
	public static final Pattern SIMPLE_PATTERN=
					Pattern.compile("\\p{L}+");
	
	/**
	 * Alternatives are tried left to right: "M." or "Mr.", a word with its apostrophe, a comma
	 * decimal, a punctuation run, then letters and digits. "l'homme a 3,5 ans." gives "l'",
	 * "homme", "a", "3,5", "ans", ".".
	 */
	public static final Pattern FRENCH_PATTERN=
					Pattern.compile("((\\bMr*\\.)|(\\p{L}+['])|(\\d+,\\d+)|(\\p{P}+)|((\\p{L}|\\d)+))");
	
	private final Pattern pattern;
	private final PostTokenizer postTokenizer;
	/**
	 * Static and shared by all instances; each constructor writes the same entries again.
	 */
	private static final Map<String,Pattern> patterns=new HashMap<String,Pattern>();
	private static final Map<String,PostTokenizer> postTokenizers=new HashMap<String,PostTokenizer>();
	
	public Tokenizer() {
		patterns.put("french", FRENCH_PATTERN);
		postTokenizers.put("french", PostTokenizer.WESTERN_LANGUAGE);
		this.pattern=SIMPLE_PATTERN;
		this.postTokenizer=PostTokenizer.DEFAULT;
	}
	
	public Tokenizer(final Pattern pattern) {
		patterns.put("french", FRENCH_PATTERN);
		postTokenizers.put("french", PostTokenizer.WESTERN_LANGUAGE);
		this.pattern=pattern;
		this.postTokenizer=PostTokenizer.DEFAULT;
	}
	
	public Tokenizer(String lang) {
		patterns.put("french", FRENCH_PATTERN);
		postTokenizers.put("french", PostTokenizer.WESTERN_LANGUAGE);
		lang=lang.toLowerCase();
		final Pattern pat=patterns.get(lang);
		final PostTokenizer tok=postTokenizers.get(lang);
		if (pat==null) {
			this.pattern=SIMPLE_PATTERN;
		} else {
			this.pattern=pat;
		}
		if (tok==null) {
			this.postTokenizer=PostTokenizer.DEFAULT;
		} else {
			this.postTokenizer=tok;
		}
	}
	


	
	public List<String> perform(final String text) {
		final List<String> list=new ArrayList<String>();
		final Matcher m=this.pattern.matcher(text);
		// Text between matches is dropped, such as spaces, and with SIMPLE_PATTERN digits and
		// punctuation as well.
		while (m.find()) {
			list.addAll(this.postTokenizer.perform(m.group()));
		}
		return list;
	}

}

package fr.lorrafen.lgtools.tagging.nlp;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An enumeration which defines post tokenisation that can be utilised
 */
public enum PostTokenizer {

	WESTERN_LANGUAGE {
		private final Pattern pattern=Pattern.compile("\\p{P}+");
		@Override
		public List<String> perform(final String tok) {
			final List<String> res=new LinkedList<String>();
			final Matcher matcher=this.pattern.matcher(tok);
			// we have the punctuations such as ".,!?: one character by one character (except the "..." string)
			if ((!matcher.matches())||(tok.equals("..."))) {
				res.add(tok);
			} else {
				for (char c : tok.toCharArray()) {
					res.add(""+c);
				}
			}
			return res;
		}
	},
	DEFAULT {
		@Override
		public List<String> perform(final String tok) {
			final List<String> res=new LinkedList<String>();
			res.add(tok);
			return res;
		}
		
	};
	
	
	/**
	 * Perform a post tokenisation according to precise rules depending on the post tokenizer.
	 * Take as input a token and return a list of token.
	 * 
	 * @param tok The token to post tokenize as a string
	 * @return A list of string, each string represent a token after post tokenisation
	 */
	public abstract List<String> perform(String tok);
	
}

/*
 * Splits a slot's raw text into tags, numbering them from 0 in match order. Parenthesized spans
 * become metas, "@...@" spans become overlap markers, and brace groups keep only their first
 * comma-separated alternative. Any other run without a space, '@', '{' or '(' becomes a word,
 * except "/", "//" and "?", which become metas. A meta's form is the MetaAnnotation lookup of its
 * raw text, and its type is that raw text.
 */
package fr.lorrafen.lgtools.distagger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SlotTokenizer {

	/**
	 * Groups 1 to 4 are parentheses, at-sign spans, braces and plain runs; tokenize reads them in
	 * that order.
	 */
	private Pattern tokenPattern = Pattern.compile(
		"(\\([^)]+\\))|(@[^@]+@)|(\\{[^}]+\\})|([^ @{(]+)");
	
	private final MetaAnnotation metaAnnotation;
	
	public SlotTokenizer(MetaAnnotation metaAnnotation) {
		this.metaAnnotation = metaAnnotation;
	}
	
	
	private Word createWord(String form, int pos) {
		return new Word(form, pos);
	}
	
	private Meta createMeta(String form, String type, int pos) {
		return new Meta(form, type, pos);
	}
	
	private AnneTag createOverlapping(String content, int pos) {
		// Index 1 follows the opening "@"; '1' there marks an end of overlap, and the text before
		// the closing "@" is its origin, e.g. "@1x@" gives origin "x" and "@1@" gives "".
		char kind = content.charAt(1);
		if (kind == '1') {
			String origin = "";
			if (content.length() > 3)
				origin = content.substring(2, content.length()-1);
			return new EndOverlapping(pos, origin);
		}
		kind = content.charAt(2);
		// A '1' at index 2 marks a back reference whose number starts at index 4, e.g. "@01#7@"
		// gives 7.
		if (kind == '1') {
			return new BackRefOverlapping(Integer.parseInt(
				content.substring(4, content.length()-1)), pos);
		}
		// Otherwise the content is split on "#". The first part is the marker itself, and the rest
		// are slot numbers. A '1' at index 3 makes the reference external.
		String[] ids = content.substring(1, content.length()-1).split("#");
		boolean internal = true;
		if (content.charAt(3) == '1')
			internal = false;
		RefOverlapping overlapping = new RefOverlapping(pos, internal);
		for (int i = 1; i < ids.length; i++)
			overlapping.addRef(Integer.parseInt(ids[i]));
		return overlapping;
	}
	
	
	
	public void tokenize(String text, Slot slot) {
		// Apostrophes and hyphens are spaced out so they split off, e.g. "l'eau" gives "l'" and
		// "eau"; one pass then turns each pair of spaces into one.
		text = text.replaceAll("'", "' ");
		text = text.replaceAll("-", " - ");
		text = text.replaceAll("  ", " ");
		Matcher matcher = tokenPattern.matcher(text);
		int pos = 0;
		while (matcher.find()) {
			String metaGroup = matcher.group(1);
			String overlapGroup = matcher.group(2);
			String bracketGroup = matcher.group(3);
			String tokenText = matcher.group(4);
			if (metaGroup != null && !metaGroup.equals("")) {
				slot.add(createMeta(
					metaAnnotation.getAnnotation(metaGroup), metaGroup, pos));
			} else if (overlapGroup != null && !overlapGroup.equals("")) {
				slot.add(createOverlapping(overlapGroup, pos));
			} else {
				if (bracketGroup != null && !bracketGroup.equals("")) {
					String inner = bracketGroup.substring(1, bracketGroup.length() - 1);
					String[] alternatives = inner.split(",");
					// Only the first alternative is kept, e.g. "{a,b}" yields "a".
					tokenText = alternatives[0];
				}
				// This check also applies to the alternative taken from braces.
				if (tokenText.equals("/") || tokenText.equals("//")
						|| tokenText.equals("?")) {
					slot.add(createMeta(metaAnnotation.getAnnotation(tokenText),
						tokenText, pos));
				} else
					slot.add(createWord(tokenText, pos));
			}
			// Counts every match from 0 in each call, so positions match slot indexes only when
			// the slot starts empty.
			pos++;
		}
	}
	
}

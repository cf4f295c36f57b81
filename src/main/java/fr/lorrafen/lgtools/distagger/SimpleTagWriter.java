/*
 * Renders tags as flat tokens: words and disfluencies print their own text, while metas and the
 * three overlap markers print "@$" followed by a kind (the meta type, "eover", "brover" or
 * "rover"). A disfluency sequence prints " null$" and its operation type, followed by its repair
 * tags, each after a space.
 */
package fr.lorrafen.lgtools.distagger;

import java.util.Iterator;

public class SimpleTagWriter implements AnneTagWriter {

	private static final String SEP = "$";

	public static final String DISFLUENCY_MARKER = "$";

	public String write(Word word) {
		return word.getForm();
	}

	public String write(Meta meta) {
		String val = meta.getValue();
		String ret = "";
		// A meta whose value is "//" or "(silence)" starts a new line before its marker; any other
		// value gives no line break.
		if (val.equals("//") || val.equals("(silence)")) {
			ret = "\n";
		}
		return ret + "@" + DISFLUENCY_MARKER + meta.getType();
	}

	public String write(Disfluency dis) {
		return dis.getValue();
	}

	public String write(EndOverlapping eover) {
		return "@"+DISFLUENCY_MARKER+"eover";
	}

	public String write(BackRefOverlapping brover) {
		return "@"+DISFLUENCY_MARKER+"brover";
	}

	public String write(RefOverlapping rover) {
		return "@"+DISFLUENCY_MARKER+"rover";
	}

	public String write(DisfluencySeq ds) {
		String res = "";
		// "null" here is literal text in the output, not a missing value.
		res += " null" + DISFLUENCY_MARKER + ds.getType().getType();
		Iterator<AnneTag> it = ds.getRrIterator();
		String rr = "";
		res += " ";
		while (it.hasNext()) {
			AnneTag tag = it.next();
			// Each repair tag is rendered by this same writer, with no check for a null result.
			rr += " " + tag.write(this);	
		}
		res += rr;
		return res;
	}

}

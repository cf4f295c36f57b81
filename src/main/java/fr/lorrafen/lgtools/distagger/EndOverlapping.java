/*
 * Tag marking the end of an overlap at one slot position, so its first and last positions are
 * equal. It is never usable, and writers receive it through the overloads matching its type.
 */
package fr.lorrafen.lgtools.distagger;

import org.w3c.dom.Element;

public class EndOverlapping implements AnneTag {
	private int pos;
	private String origin;

	public EndOverlapping(int pos) {
		this(pos, "");
	}

	public EndOverlapping(int pos, String origin) {
		this.pos = pos;
		this.origin = origin;
	}

	public String getOrigin() {
		return origin;
	}

	@Override
	public String toString() {
		return "[end_over]";
	}

	@Override
	public boolean isUsable() {
		return false;
	}

	@Override
	public String getValue() {
		// An empty origin, the default of the one-argument constructor, is reported as null.
		if (origin.equals(""))
			return null;
		else
			return origin;
	}

	@Override
	public int getPos() {
		return pos;
	}

	@Override
	public Element toXMLElement(AnneTagXMLWriter tagWriter) {
		return tagWriter.write(this);
	}

	@Override
	public String write(AnneTagWriter tagWriter) {
		return tagWriter.write(this);
	}

	@Override
	public int getLastPos() {
		return pos;
	}
}

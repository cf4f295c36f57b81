/*
 * Immutable overlap marker holding a back-reference number and one position, so its first and last
 * positions are equal. It has no value and is never usable, and each write call returns the
 * writer's overload for this type.
 */
package fr.lorrafen.lgtools.distagger;

import org.w3c.dom.Element;

public class BackRefOverlapping implements AnneTag {

	private final int backRef;
	private final int pos;
	
	public BackRefOverlapping(int br, int pos) {
		super();

		this.backRef = br;
		this.pos = pos;
	}

	public int getBackRef() {
		return backRef;
	}

	public String toString() {
		return "[over backref:" + backRef + "]";
	}

	@Override
	public boolean isUsable() {
		return false;
	}

	@Override
	public String getValue() {
		return null;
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

/*
 * A tag for an overlap reference at one position, holding the ids of the slots it points to.
 * internal is true for spans closed within the line. RhapsodieTranscriptionIterator skips internal
 * references when it picks the next slot. The tag is never usable, its value is "|-", and its
 * first and last positions are the same.
 */
package fr.lorrafen.lgtools.distagger;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class RefOverlapping implements AnneTag {
	private List<Integer> refs = new ArrayList<Integer>();
	private int pos;
	private boolean internal;

	public RefOverlapping(int pos, boolean internal) {
		this.pos = pos;
		this.internal = internal;
	}

	/**
	 * Refs keep insertion order and duplicates, and the list's add result is passed back.
	 */
	public boolean addRef(Integer ref) {
		return refs.add(ref);
	}

	public List<Integer> getRefs() {
		return refs;
	}

	/**
	 * Refs 3 and 4 give "[over ref:3:4]".
	 */
	@Override
	public String toString() {
		String s = "[over ref";
		for(Integer ref: refs) {
			s += ":" + ref;
		}
		return s + "]";
	}


	@Override
	public boolean isUsable() {
		return false;
	}

	@Override
	public String getValue() {
		return "|-";
	}

	@Override
	public int getPos() {
		return pos;
	}

	public boolean isInternal() {
		return internal;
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

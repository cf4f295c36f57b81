/*
 * A leaf tag for one word form at one position. `getPos` and `getLastPos` both return that
 * position, and the two write methods pass the word to the writer's Word overload, so each writer
 * decides how a word looks.
 */
package fr.lorrafen.lgtools.distagger;

import org.w3c.dom.Element;

public class Word implements AnneTag {
	private String form;
	private boolean completed;
	private int pos;

	public Word(String form, boolean completed, int pos) {
		this.form = form;
		this.completed = completed;
		this.pos = pos;
	}

	/**
	 * The two-argument form marks the word as completed.
	 */
	public Word(String form, int pos) {
		this(form, true, pos);
	}

	public boolean isCompleted() {
		return completed;
	}

	public String getForm() {
		return form;
	}

	@Override
	public String toString() {
		return "[word " + getPos() + " " + getForm() + "]";
	}

	@Override
	public boolean isUsable() {
		return true;
	}

	public boolean isLeaf() {
		return true;
	}

	@Override
	public String getValue() {
		return form;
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

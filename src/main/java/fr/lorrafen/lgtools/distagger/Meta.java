/*
 * A metadata mark in a slot that holds its type, its written form and a single position. It is
 * never usable, its value is the form, and its first and last positions are the same.
 */
package fr.lorrafen.lgtools.distagger;

import org.w3c.dom.Element;

public class Meta implements AnneTag {
	private String form;
	private String type;
	private int pos;
	
	public Meta(String type, String form, int pos) {
		this.form = form;
		this.type = type;
		this.pos = pos;
	}
	public String getForm() {
		return form;
	}
	public String getType() {
		return type;
	}
	
	@Override
	public String toString() {
		return "[" + getType() + " " + getForm() + "]";
	}
	@Override
	public boolean isUsable() {
		return false;
	}
	@Override
	public String getValue() {
		return form;
	}
	@Override
	public int getPos() {
		return pos;
	}
	
	/**
	 * Double dispatch: the writer's Meta overload decides the XML output, and write below does the
	 * same for text.
	 */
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

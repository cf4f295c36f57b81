package fr.lorrafen.lgtools.distagger;

import org.w3c.dom.Element;

/**
 * The goal of this interface is to provide standardize methods for
 * producing subconfiguration of files. It inspired by the Visitor Pattern.
 * This interface is used by the {@link AnneTag#toXMLElement(AnneTagXMLWriter)}
 *  method to produce the XML representation of the corresponding tag.
 */
public interface AnneTagXMLWriter {
	/**
	 * Each overload builds an element in the writer's own document. Nested tags call back into the
	 * same writer, so the whole tree shares one document.
	 */
	public Element write(Word w);
	public Element write(Meta m);
	public Element write(Disfluency dis);
	public Element write(EndOverlapping eover);
	public Element write(BackRefOverlapping brover);
	public Element write(RefOverlapping rover);
	public Element write(DisfluencySeq ds);
}

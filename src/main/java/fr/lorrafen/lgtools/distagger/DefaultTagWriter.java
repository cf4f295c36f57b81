/*
 * Builds one DOM element per tag in the given document through the visitor pattern. Elements are
 * created but not attached, so the caller places them. Numeric values become decimal-string
 * attributes.
 */
package fr.lorrafen.lgtools.distagger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is used to produce the XML representation of
 * the tags.
 * 
 *
 */
public class DefaultTagWriter implements AnneTagXMLWriter {
	private Document document;
	
	public DefaultTagWriter(Document doc) {
		this.document = doc;
	}
	
	public Element write(Word w) {
		Element e = document.createElement("word");
		e.setAttribute("pos", w.getPos()+"");
		e.setAttribute("value", w.getForm());

		return e;
	}

	public Element write(Meta m) {
		Element e = document.createElement("meta");
		e.setAttribute("pos", m.getPos()+"");
		e.setAttribute("type", m.getType());
		e.setAttribute("form", m.getForm());
		
		return e;
	}

	public Element write(Disfluency dis) {
		Element e = document.createElement("disf");
		e.setAttribute("pos", dis.getPos()+"");
		e.setAttribute("type", dis.getType().getType());
		
		Element rm = document.createElement("rm");
		// The rm children are full elements built recursively through this writer.
		for (AnneTag tag : dis.getRm()) {
			rm.appendChild(tag.toXMLElement(this));
		}
		e.appendChild(rm);
		
		// A null repair gives no rr element; an empty repair gives an empty rr element.
		if (dis.getRr() == null) return e;
		
		Element rr = document.createElement("rr");
		for (AnneTag tag : dis.getRr()) {
			// Repair tags are written only as references to their positions, not as full elements.
			Element wordref = document.createElement("wordref");
			wordref.setAttribute("value", tag.getPos()+"");
			
			rr.appendChild(wordref);
		}
		e.appendChild(rr);	
		
		return e;
	}

	public Element write(EndOverlapping eover) {
		Element e = document.createElement("end_over");
		e.setAttribute("pos", eover.getPos()+"");

		return e;
	}

	public Element write(BackRefOverlapping brover) {
		Element e = document.createElement("over");
		e.setAttribute("pos", brover.getPos()+"");
		e.setAttribute("type", "backref");
		e.setAttribute("backref", brover.getBackRef()+"");

		return e;
	}

	public Element write(RefOverlapping rover) {
		Element e = document.createElement("over");
		e.setAttribute("pos", rover.getPos()+"");
		e.setAttribute("type", "ref");
		
		// One ref child is added per referenced number, in list order.
		for (int r : rover.getRefs()) {
			Element c = document.createElement("ref");
			c.setAttribute("value", r+"");			
			e.appendChild(c);
		}

		return e;
	}
	
	public Element write(DisfluencySeq ds) {
		Element e = document.createElement("difluencySeq");
		e.setAttribute("pos", ds.getPos()+"");
		
		// Each disfluency of the sequence becomes a nested disf element.
		for (Disfluency d : ds.getSeq())
			e.appendChild(d.toXMLElement(this));
		
		return e;
	}
}

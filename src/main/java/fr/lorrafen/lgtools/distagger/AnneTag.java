package fr.lorrafen.lgtools.distagger;

import org.w3c.dom.Element;

/**
 * This interface represents a Tag in the Anne system.
 * A Tag can represent any tag present in transcription
 * file or inserted by the user. They are quite various.
 * 
 * A tag can be usable only as an disfluency component (rm, rr).
 * It won't be able to be reused as an insertion.
 * This is the case of words that have been deleted.
 * 
 * This interface is able to produce XML elements with the given
 * {@link AnneTagXMLWriter} or to write in the distagger format
 * with the given {@link AnneTagWriter}.
 *
 */
public interface AnneTag {
	/**
	 * getValue may be null, as in BackRefOverlapping and Disfluency, for tags that carry no text
	 * of their own.
	 */
	public String getValue();
	public int getPos();
	/**
	 * Single tags return getPos here; a Disfluency returns the last position of its last rm tag.
	 */
	public int getLastPos();
	/**
	 * False means the tag may only appear inside a disfluency.
	 */
	public boolean isUsable();
	
	/**
	 * Produce a XML element representing the Anne Tag
	 * with the {@link AnneTagXMLWriter} argument.
	 * 
	 * @param tagWriter the writer used to produce the xml element
	 * @return the xml element corresponding to the Anne Tag
	 */
	public Element toXMLElement(AnneTagXMLWriter tagWriter);
	
	/**
	 * Produce the string that represents the Anne Tag
	 * for the distagger format.
	 * 
	 * @param tagWriter the writer
	 * @return the string for the distagger format
	 */
	public String write(AnneTagWriter tagWriter);
}

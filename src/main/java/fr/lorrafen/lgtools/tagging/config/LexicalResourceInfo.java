/*
 * Describes one lexical resource by its file name, its identifier and the tagset it is read with.
 */
package fr.lorrafen.lgtools.tagging.config;

import fr.lorrafen.lgtools.tagging.lex.Tagset;

public class LexicalResourceInfo {
	
	private final String resourceId;
	private final String filename;
	private final Tagset tagset;
	
	/**
	 * The file name comes before the resource id in the arguments, unlike the order of the fields.
	 */
	public LexicalResourceInfo(String filename, String resourceId, Tagset tagset) {
		this.resourceId = resourceId;
		this.filename = filename;
		this.tagset = tagset;
	}
	
	public String getFilename() {
		return this.filename;
	}
	
	public Tagset getTagset() {
		return this.tagset;
	}
	
	public String getResourceId() {
		return this.resourceId;
	}
}

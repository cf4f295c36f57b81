/*
 * Pairs the file name of a tagset transform with its identifier. Both are final and set by the
 * constructor.
 */
package fr.lorrafen.lgtools.tagging.config;

public class TagsetTransformInfo {
	private final String filename;
	private final String transformId;
	
	public TagsetTransformInfo(String filename, String transformId) {
		this.filename = filename;
		this.transformId = transformId;
	}
	
	public String getFilename() {
		return this.filename;
	}
	
	public String getTransformId() {
		return this.transformId;
	}
}

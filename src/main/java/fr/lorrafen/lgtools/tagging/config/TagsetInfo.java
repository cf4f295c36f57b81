/*
 * Records the file a tagset is stored in, the tagset's identifier and the identifier of the
 * transform linked to it.
 */
package fr.lorrafen.lgtools.tagging.config;

public class TagsetInfo {
	private final String filename;
	private final String tagsetId;
	private final String transformId;
	
	public TagsetInfo(String filename, String tagsetId, String transformId) {
		this.filename = filename;
		this.tagsetId = tagsetId;
		this.transformId = transformId;
	}
	
	public String getFilename() {
		return this.filename;
	}
	
	public String getTagsetId() {
		return this.tagsetId;
	}
	
	public String getTransformId() {
		return this.transformId;
	}
}

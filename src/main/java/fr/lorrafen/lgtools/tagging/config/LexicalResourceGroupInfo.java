/*
 * Holds a group identifier together with the identifiers of the lexical resources in that group.
 */
package fr.lorrafen.lgtools.tagging.config;

import java.util.Collection;

public class LexicalResourceGroupInfo {
	private final Collection<String> resourceIds;
	private final String groupId;
	
	/**
	 * The group id comes first in the arguments, then the resource ids.
	 */
	public LexicalResourceGroupInfo(String groupId, Collection<String> resourceIds) {
		this.resourceIds = resourceIds;
		this.groupId = groupId;
	}
	
	public Collection<String> getResourceIds() {
		return this.resourceIds;
	}
	
	public String getGroupId() {
		return this.groupId;
	}
}

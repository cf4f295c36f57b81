/*
 * A token described by string feature values that are looked up by name through a shared
 * name-to-index map. It also carries a tag that is null until set.
 */
package fr.lorrafen.lgtools.text;

import fr.lorrafen.lgtools.tagging.lex.Tag;

import java.util.List;
import java.util.Map;

public class MultiFeaturedElement implements LinguisticElement {
	
	private Tag tag;
	private final Map<String, Integer> featureNameIds;
	private final List<String> features;
	
	public MultiFeaturedElement(Map<String, Integer> featureNameIds, List<String> features) {
		this.featureNameIds = featureNameIds;
		this.features = features;
	}
	
	public String get(String featureName) {
		// Unknown names throw. A known index beyond the value list fails in the list itself.
		Integer id = featureNameIds.get(featureName);
		if(id == null)
			throw new RuntimeException("Error: feature " + featureName + " does not exist!");
		
		return features.get(id);
	}
	
	public void setTag(Tag tag) {
		this.tag = tag;
	}
	
	@Override
	public String getLexicalValue() {
		// The lexical value is the feature named "w", so that name must be registered.
		return get(PropertyConstants.TOKEN);
	}

	@Override
	public Tag getTag() {
		return this.tag;
	}
	
}

/*
 * Keeps an ordered list of template features and can derive a copy in which one property type is
 * renamed.
 */
package fr.lorrafen.lgtools.text;

import java.util.LinkedList;
import java.util.List;

public class FeatureTemplate {
	private final List<TemplateFeature> features;
	
	public FeatureTemplate() {
		super();
		features = new LinkedList<TemplateFeature>();
	}
	
	public boolean addFeature(TemplateFeature f) {
		return features.add(f);
	}
	
	public List<TemplateFeature> getFeatures() {
		return features;
	}
	
	/**
	 * Returns a new template and leaves this one unchanged. Only the first feature whose type
	 * equals type gets newF. For example, types [W, POS, POS] with replace("POS", "LEMMA") give
	 * [W, LEMMA, POS].
	 */
	public FeatureTemplate replace (String type, String newF) {
		FeatureTemplate template = new FeatureTemplate();
		boolean done = false;
		for (TemplateFeature f : getFeatures()) {
			String prop = f.getPropertyType();
			if (!done && type.equals(prop)) {
				prop = newF;
				done = true;
			}
			TemplateFeature nf = new TemplateFeature(prop, f.getArguments(), f.getRelativePosition());
			template.addFeature(nf);
		}
		return template;
	}
	
	@Override
	public String toString() {
		return "FeatureTemplate [features=" + features + "]";
	}
}

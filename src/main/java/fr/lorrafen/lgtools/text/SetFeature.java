package fr.lorrafen.lgtools.text;

import fr.lorrafen.lgtools.tagging.lex.Tag;
import fr.lorrafen.lgtools.tagging.lex.Tagset;

import java.util.LinkedList;
import java.util.List;

/**
 * A template feature that stands for a set of features: BPOS(0) in a template gives one template
 * line per BPOS(tag) extractor.
 */
public enum SetFeature {
	BPOS(PropertyConstants.BPOS), BPOSZ(PropertyConstants.BPOSZ);

	private final String name;

	SetFeature(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The names of the extractors that PropertyExtractorFactory creates for this feature (both
	 * kinds are named "BPOS(tag)").
	 */
	public List<String> getElements(Tagset tagset, boolean withSeg) {
		List<String> res = new LinkedList<String>();
		for (Tag tag : PropertyExtractorFactory.getBPOSTags(withSeg, tagset))
			res.add(PropertyExtractorFactory.getBPOSName(tag));
		return res;
	}
}

package fr.lorrafen.lgtools.tagging;

import fr.lorrafen.lgtools.tagging.lex.Tag;

import java.util.HashMap;
import java.util.Map;

/**
 * The weights of the WEIGHTS section of a tagger configuration ("cat=weight", "__default__=weight"):
 * what a lexical unit costs on the shortest path of a sentence FST.
 */
public class ManualWeight {

	private final Map<String, Double> weights = new HashMap<String, Double>();
	/**
	 * With the default of 1, the shortest path is the one with the fewest units.
	 */
	private double defaultWeight = 1.0;

	public void setDefault(double weight) {
		defaultWeight = weight;
	}

	public void addWeight(String cat, double weight) {
		weights.put(cat, weight);
	}

	/**
	 * The least weight among the tag's categories that have one, else the default (also for a
	 * null tag).
	 */
	public double getWeight(Tag tag) {
		Double res = null;
		if (tag != null) {
			for (String cat : tag.getCategories()) {
				Double w = weights.get(cat);
				if (w != null && (res == null || w < res))
					res = w;
			}
		}
		return res == null ? defaultWeight : res;
	}
}

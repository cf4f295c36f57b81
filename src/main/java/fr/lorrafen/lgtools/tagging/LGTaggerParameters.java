/*
 * Mutable holder for command-line options with their defaults: not training, no evaluation,
 * segmented input, rprop, the single-model method, one thread, L1 of 0.5 and one best analysis.
 * Every member is a plain getter or setter except setAdditionalResources, which splits its input.
 */
package fr.lorrafen.lgtools.tagging;

import java.util.Arrays;
import java.util.List;

/**
 * Class to keep parameters
 */
public class LGTaggerParameters {
	private boolean isTraining = false;
	private boolean taggingWithMWSegmentation = false;
	private boolean isDecomposedText = false;
	/**
	 * Null until setTexts is called.
	 */
	private String[] texts = null;
	/**
	 * Input is treated as segmented unless this is set to false.
	 */
	private boolean isSegmented = true;
	private String model = null;
	private String model2 = null;
	private String ref = null;
	private String config = null;
	private String devPath = null;
	private String algo = LGTaggerConstants.RPROP_ALGO;
	/**
	 * Null means no additional resources were given.
	 */
	private List<String> additionalResources = null;
	private boolean eval = false;
	private int nthreads = 1;
	private double l1 = 0.5;
	private String method = LGTaggerConstants.SINGLE_MODEL_METHOD;
	/**
	 * These two have no initializer and are null until set.
	 */
	private String additionalCorpusPath;	
	private String knownWordPath;	
	private boolean withLemma = false;
	private boolean isTreebank = false;
	private boolean withProjection = false;
	private int nbest = 1;
	
	public LGTaggerParameters () { }
	
	/**
	 * Sets only model, segmentation and training mode; every other field keeps its default.
	 */
	public LGTaggerParameters (String modelPath, boolean taggingWithSeg, boolean isTraining) {
		this.model = modelPath;
		this.taggingWithMWSegmentation=taggingWithSeg;
		this.isTraining = isTraining;
	}



	public boolean isTreebank() {
		return isTreebank;
	}

	public void setTreebank(boolean isTreebank) {
		this.isTreebank = isTreebank;
	}

	public boolean isWithProjection() {
		return withProjection;
	}


	public String getKnownWordPath() {
		return knownWordPath;
	}

	public void setKnownWordPath(String knownWordPath) {
		this.knownWordPath = knownWordPath;
	}

	public void setWithProjection(boolean withProjection) {
		this.withProjection = withProjection;
	}

	public boolean isTraining() {
		return isTraining;
	}

	public void setTraining(boolean isTraining) {
		this.isTraining = isTraining;
	}

	public boolean isTaggingWithMWSegmentation() {
		return taggingWithMWSegmentation;
	}

	public void setTaggingWithMWSegmentation(boolean taggingWithMWSegmentation) {
		this.taggingWithMWSegmentation = taggingWithMWSegmentation;
	}

	public String[] getTexts() {
		return texts;
	}

	public void setTexts(String[] texts) {
		this.texts = texts;
	}

	public boolean isSegmented() {
		return isSegmented;
	}

	public void setSegmented(boolean isSegmented) {
		this.isSegmented = isSegmented;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	public String getDevPath() {
		return devPath;
	}

	public void setDevPath(String devPath) {
		this.devPath = devPath;
	}

	public String getAlgo() {
		return algo;
	}

	public void setAlgo(String algo) {
		this.algo = algo;
	}

	public boolean isEval() {
		return eval;
	}

	public void setEval(boolean eval) {
		this.eval = eval;
	}

	public int getNthreads() {
		return nthreads;
	}

	public void setNthreads(int nthreads) {
		this.nthreads = nthreads;
	}

	public double getL1() {
		return l1;
	}

	public void setL1(double l1) {
		this.l1 = l1;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getModel2() {
		return model2;
	}

	public void setModel2(String model2) {
		this.model2 = model2;
	}

	public String getAdditionalCorpusPath() {
		return additionalCorpusPath;
	}

	public void setAdditionalCorpusPath(String additionalCorpusPath) {
		this.additionalCorpusPath = additionalCorpusPath;
	}

	
	public boolean isDecomposedText() {
		return isDecomposedText;
	}

	public void setDecomposedText(boolean isDecomposedText) {
		this.isDecomposedText = isDecomposedText;
	}

	public boolean isWithLemma() {
		return withLemma;
	}

	public void setWithLemma(boolean withLemma) {
		this.withLemma = withLemma;
	}		
	
	public List<String> getAdditionalResources() {
		return additionalResources;
	}

	/**
	 * Splits a colon-separated string, so "a:b" gives [a, b] and "" gives a one-element list
	 * holding "". Arrays.asList returns a fixed-size list, so add or remove on it throws
	 * UnsupportedOperationException; null clears the field.
	 */
	public void setAdditionalResources(String resources) {
		if (resources==null) {
			additionalResources=null;
			return;
		}
		String[] res = resources.split(":");
		additionalResources=Arrays.asList(res);
	}
	
	public int getNbest() {
		return nbest;
	}

	public void setNbest(int nbest) {
		this.nbest = nbest;
	}

}

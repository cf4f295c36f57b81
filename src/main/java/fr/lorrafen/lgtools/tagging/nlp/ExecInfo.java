/*
 * Holds the time, feature count and label count read from one CRF run. The no-argument form is all
 * zeros, so it can seed a running total built with add.
 */
package fr.lorrafen.lgtools.tagging.nlp;

/**
 * Container for infos related to execution of a CRF.
 */
public class ExecInfo {
	
	private final double time;
	private final int featureCount;
	private final int labelCount;
	
	public ExecInfo() {
		this.time = 0;
		this.featureCount = 0;
		this.labelCount = 0;
	}
	
	public ExecInfo(final double time, final int featureCount, final int labelCount) {
		this.time = time;
		this.featureCount = featureCount;
		this.labelCount = labelCount;
	}
	
	public double getTime() {
		return this.time;
	}
	
	public int getFeatureCount() {
		return this.featureCount;
	}
	
	public int getLabelCount() {
		return this.labelCount;
	}

	@Override
	public String toString() {
		return "ExecInfo [featureCount=" + featureCount + ", labelCount=" + labelCount + ", time=" + time + "]";
	}

	/**
	 * Builds a new object field by field and leaves both inputs unchanged, e.g. (1.5, 10, 3) plus
	 * (2.0, 5, 3) gives (3.5, 15, 6).
	 */
	public static ExecInfo add(final ExecInfo i1, final ExecInfo i2) {
		final double time = i1.getTime()+i2.getTime();
		final int featureCount = i2.getFeatureCount() + i1.getFeatureCount();
		final int labelCount = i1.getLabelCount() + i2.getLabelCount();
		return new ExecInfo(time, featureCount, labelCount);
	}


}

/*
 * Counts correct answers, gold items and test items, and derives precision, recall and F-score
 * from them. updateScore adds another score's counts, so partial results can be merged before the
 * ratios are taken.
 */
package fr.lorrafen.lgtools.tagging.nlp;

import java.text.DecimalFormat;

/**
 * This class computes precision, recall and fscore as well as gold size
 * and test size
 */
public class AnnotationScore {
	private int ok;
	private int testSize;
	private int goldSize;
	
	public AnnotationScore(final int goldSize, final int testSize) {
		this.ok = 0;
		this.goldSize = goldSize;
		this.testSize = testSize;
	}
	
	public AnnotationScore() {
		this.ok = 0;
		this.goldSize = 0;
		this.testSize = 0;
	}
	
	public void incrementCorrect() {
		this.ok++;
	}
	
	public void incrementGold() {
		this.goldSize++;
	}
	
	public void updateScore(final AnnotationScore sc) {
		this.ok += sc.ok;
		this.goldSize += sc.goldSize;
		this.testSize += sc.testSize;
	}
	
	public void incrementTest() {
		this.testSize++;
	}
	
	public double getRecall() {
		// With goldSize 0 the double division gives NaN when ok is 0 and Infinity otherwise, with
		// no exception.
		return (this.ok*1.0)/this.goldSize;
	}
	
	public double getPrecision() {
		return (this.ok*1.0)/this.testSize;
	}
	
	public double fscore() {
		final double recall = this.getRecall();
		final double precision = this.getPrecision();
		// Harmonic mean: precision 0.5 and recall 1.0 give 2*0.5*1.0/1.5, about 0.667.
		return 2.0 * recall * precision / (recall + precision);
	}

	public int getGoldSize() {
		return this.goldSize;
	}
	
	public int getTestSize() {
		return this.testSize;
	}
	
	@Override
	public String toString() {
		// Pads to at least two integer digits and rounds to two decimals, so 66.666 becomes
		// "66.67" and 5 becomes "05.00".
		final DecimalFormat df = new DecimalFormat("00.00");
		String res = "p=" + df.format(getPrecision() * 100.0) +";";
		res += "r="+df.format(getRecall() * 100.0) +";";
		res += "f="+df.format(fscore() * 100.0) +";";
		res+="gsize="+getGoldSize()+";";
		res+="tsize="+getTestSize();
		return res;
	}
}

/*
 * Picks an exclusive end index in a sequence: the repair start, or one past the repair end.
 */
package fr.lorrafen.lgtools.distagger;

public enum DisfluencyLimit {
	PART {
		@Override
		public int getLimit(DisfluencySeq d) {
			return d.getRrStartingPos();
		}
	},
	ENTIRE {
		@Override
		public int getLimit(DisfluencySeq d) {
			return d.getRrEndingPos() + 1;
		}
	};
	
	public abstract int getLimit(DisfluencySeq d);
}

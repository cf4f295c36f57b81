package fr.lorrafen.lgtools.tagging.lex;

/**
 * This interface filters tags with respect to their internal annotations
 * (internal, collocation and multi-word inside marks).
 */
public interface TagFilter {
	
	/**
	 * Accept any tag except internal and collocation ones.
	 */
	TagFilter DEFAULT = new TagFilter() {
		@Override
		public boolean accept(Tag tag) {
			// A tag is rejected if it holds any internal or collocation category.
			if (tag.getValue(InternalTagset.INT).isEmpty() && tag.getValue(InternalTagset.COLLOCATION_TYPE).isEmpty())
				return true;
			else
				return false;		
		}
	};
	
	/**
	 * Accept all Collocation tag.
	 */
	TagFilter COLLOCATIONS = new TagFilter() {
		@Override
		public boolean accept(Tag t) {
			return !t.getValue(InternalTagset.COLLOCATION_TYPE).isEmpty();
		}
	};
	
	/**
	 * Accept only simple expression non Collocation tags.
	 */
	TagFilter SIMPLE = new TagFilter() {
		@Override
		public boolean accept(Tag t) {
			// SIMPLE and MW split the tags that DEFAULT accepts by whether an INSIDE category is
			// present, so each such tag passes exactly one of them.
			if (DEFAULT.accept(t) && t.getValue(InternalTagset.INSIDE).isEmpty())
				return true;
			else
				return false;
		}		
	};
	
	/**
	 * Accept all MW tag except Collocations.
	 */
	TagFilter MW = new TagFilter() {
		@Override
		public boolean accept(Tag t) {
			if (DEFAULT.accept(t) && !t.getValue(InternalTagset.INSIDE).isEmpty())
				return true;
			else
				return false;
		}		
	};
	
	boolean accept(final Tag tag);
}

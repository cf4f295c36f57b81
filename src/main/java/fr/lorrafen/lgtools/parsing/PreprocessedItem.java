package fr.lorrafen.lgtools.parsing;

/**
 * A representation of a preprocessed item.
 * 
 *
 */
public class PreprocessedItem {

	/**
	 * The position at which this item begins.
	 */
	private final int startPosition;
	
	/**
	 * The position at which this item ends.
	 */
	private final int endPosition;
	
	/**
	 * The preterminal tag of this item.
	 */
	private final String preterminal;
	
	/**
	 * The terminal tag of this item.
	 */
	private final String terminal;
	
	/**
	 * The part-of-speech tag of this item.
	 */
	private final String partOfSpeech;
	
	/**
	 * Build a preprocessed item from the given attributes.
	 * @param startPosition the position at which this item begins
	 * @param endPosition the position at which this item ends
	 * @param terminal the terminal part of the item
	 * @param preterminal the preterminal part of the item
	 * @param partOfSpeech the part-of-speech tag (PoS one) of this item
	 */
	public PreprocessedItem(int startPosition, int endPosition,
			String terminal, String preterminal, String partOfSpeech) {
		// The constructor takes terminal before preterminal, the reverse of the field order.
		// TextItems passes fields[3] and fields[2] accordingly.
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.preterminal = preterminal;
		this.terminal = terminal;
		this.partOfSpeech = partOfSpeech;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public String getPreterminal() {
		return preterminal;
	}

	public String getTerminal() {
		return terminal;
	}

	public String getPartOfSpeech() {
		return partOfSpeech;
	}

	@Override
	public String toString() {
		// The toString output is for display only. TextItems.save uses its own '#'-separated
		// format.
		return "PreprocessedItem [endPosition=" + endPosition
				+ ", partOfSpeech=" + partOfSpeech + ", preterminal="
				+ preterminal + ", startPosition=" + startPosition
				+ ", terminal=" + terminal + "]";
	}
	
	
}

package fr.lorrafen.lgtools.distagger;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * This class represents a Disfluency as an element
 * of a Slot.
 * It give informations about its position in the
 * current slot, the type of disfluency, if it's an
 * usable tag and give its components.
 * 
 * This class implement the Iterable interface to be more
 * easily used with Slot's methods.
 * 
 */
public class Disfluency implements AnneTag, Iterable<AnneTag> {

	/**
	 * Start index of the disfluency in parentSlot. Iteration begins here.
	 */
	private int pos;
	private Operation type;
	private final Slot parentSlot;
	private List<AnneTag> rm;
	private List<AnneTag> rr;

	public Disfluency(int pos, List<AnneTag> rm, List<AnneTag> rr, Slot parentSlot) {
		// Leaves the type null, which writers that call getType().getType() cannot handle.
		this(pos, null, rm, rr, parentSlot);
	}

	public Disfluency(int pos, Operation type, List<AnneTag> rm, List<AnneTag> rr, Slot parentSlot) {
		this.pos = pos;
		this.rm = rm;
		this.rr = rr;
		this.type = type;
		this.parentSlot = parentSlot;
	}

	public Slot getParentSlot() {
		return parentSlot;
	}
	
	
	public Operation getType() {
		return type;
	}
	
	@Override
	public boolean isUsable() {
		return false;
	}
	
	/**
	 * Always false: a disfluency has components.
	 */
	public boolean isLeaf() {
		return false;
	}

	@Override
	public String getValue() {
		return null;
	}
	
	public List<AnneTag> getRm() {
		return rm;
	}

	public List<AnneTag> getRr() {
		return rr;
	}

	@Override
	public int getPos() {
		return pos;
	}
	
	public String toString() {
		String res = "[dis " + getPos() + " ; " + type + " ; rm=";
		for (AnneTag t : getRm()) {
			res += t.getPos() + ";";
		}
		res += " rr=";
		// rr may be null; rm is assumed non-null.
		if (getRr() != null)
			for (AnneTag t : getRr()) {
				res += t.getPos() + ";";
			}
		
		return res + "]";
	}

	@Override
	public Element toXMLElement(AnneTagXMLWriter tagWriter) {
		return tagWriter.write(this);
	}

	@Override
	public String write(AnneTagWriter tagWriter) {
		return tagWriter.write(this);
	}

	/**
	 * Get the last position of this disfluency
	 * in the Slot.
	 * The last position if the position of the last tag
	 * of the disfluency.
	 * 
	 */
	@Override
	public int getLastPos() {
		// rm must not be empty. Using the last tag's getLastPos lets a nested disfluency extend
		// the span.
		return rm.get(rm.size()-1).getLastPos();
	}

	/**
	 * Get the starting position of the repair in this
	 * disfluency in the current slot. This method is used
	 * to iterate the Slot.
	 * 
	 * @return the position in Slot
	 */
	public int getRrStartingPos() {
		// With rm ending at 4 and no repair, the repair starts at 5.
		if(rr==null || rr.size() == 0){
			// The repair is empty
			// We return the position just after the rm
			return getLastPos() + 1;
		}
		else{
			return rr.get(0).getPos();
		}
	}

	@Override
	public Iterator<AnneTag> iterator() {
		// Iterates over the parent slot's tags from pos up to the repair start, not over the rm
		// list.
		return new DisfluencyIterator(this);
	}

}

/*
 * Groups consecutive disfluencies of one slot and exposes the group as one tag. Its first position
 * comes from the first disfluency, while its type, last position and repair range come from the
 * last one. iterator walks the slot tags before the repair, getRrIterator the repair itself.
 */
package fr.lorrafen.lgtools.distagger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A sequence of {@link Disfluency}
 */
public class DisfluencySeq implements AnneTag, Iterable<AnneTag> {
	private final List<Disfluency> seq = new ArrayList<Disfluency>();
	private final Slot parentSlot;

	public DisfluencySeq(Slot parentSlot) {
		this.parentSlot = parentSlot;
	}

	public Slot getParentSlot() {
		return parentSlot;
	}

	public Operation getType() {
		return seq.get(seq.size() - 1).getType();
	}

	public List<Disfluency> getSeq() {
		return seq;
	}

	public boolean add(Disfluency e) {
		return seq.add(e);
	}

	@Override
	public int getLastPos() {
		// An empty sequence reports 0 for every position.
		if (seq.isEmpty())
			return 0;

		return seq.get(seq.size() - 1).getLastPos();
	}

	public int getRrStartingPos() {
		if (seq.isEmpty())
			return 0;

		Disfluency d = seq.get(seq.size() - 1);
		// Without a repair the range is empty: start is getLastPos() + 1, end is getLastPos().
		if (d.getRr() == null || d.getRr().isEmpty())
			return getLastPos() + 1;
		else
			return d.getRr().get(0).getPos();
	}

	public int getRrEndingPos() {
		if (seq.isEmpty())
			return 0;

		Disfluency d = seq.get(seq.size() - 1);
		if (d.getRr() == null || d.getRr().isEmpty())
			return getLastPos();
		else
			return d.getRr().get(d.getRr().size() - 1).getLastPos();
	}

	/**
	 * True when this repair range lies inside the other's, bounds included.
	 */
	public boolean isRepairIncludedIn(DisfluencySeq seq) {
		if (this.getRrStartingPos() >= seq.getRrStartingPos()
				&& this.getRrEndingPos() <= seq.getRrEndingPos())
			return true;
		else
			return false;
	}

	@Override
	public int getPos() {
		if (seq.isEmpty())
			return 0;

		return seq.get(0).getPos();
	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public boolean isUsable() {
		return false;
	}

	@Override
	public Element toXMLElement(AnneTagXMLWriter tagWriter) {
		return tagWriter.write(this);
	}

	@Override
	public String write(AnneTagWriter tagWriter) {
		return tagWriter.write(this);
	}

	@Override
	public String toString() {
		String res = "{";
		for (Disfluency d : seq)
			res += d.toString() + ";";

		return res + "}";
	}

	@Override
	public Iterator<AnneTag> iterator() {
		return new DisfluencySeqIterator(this);
	}

	public Iterator<AnneTag> getRrIterator() {
		return new DisfluencyRrIterator(this);
	}
}

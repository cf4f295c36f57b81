/*
 * Renders annotated tags as text in a bracketed transcript style: words get a leading space with
 * '/' replaced by '~', simple disfluencies are inlined, and other disfluency sequences are wrapped
 * in braces and rendered by an inside writer. Overlap markers work as a small state machine:
 * write(RefOverlapping) stores the slot numbers of an external reference, and the next
 * write(EndOverlapping) with a non-empty origin prints each of those slots in parentheses, then
 * clears the list. setTranscription must be called before such an end marker is written, since
 * slots are looked up in that transcription.
 */
package fr.lorrafen.lgtools.distagger;

import java.util.Iterator;
import java.util.List;

public class RhapsodyAnneTagWriter implements AnneTagWriter {

	private RhapsodyInsideDisfluencyTagWriter insideTagWriter;
	
	/**
	 * Slot numbers from the last external RefOverlapping, pending until the next EndOverlapping;
	 * null means no slots to insert.
	 */
	private List<Integer> inInternalOverlapping = null;

	public List<Integer> getInInternalOverlapping() {
		return inInternalOverlapping;
	}

	public void setInInternalOverlapping(List<Integer> list) {
		inInternalOverlapping = list;
	}
	
	public String write(Word word) {			
		return " " + word.getForm().replace('/', '~');
	}

	public String write(Meta meta) {
		// Returning null makes callers skip metas, so they produce no output in this format.
		return null;
	}
	
	private Transcription current;
	
	public void setTranscription(Transcription t) {
		this.current = t;
	}
	
	public static String getSimpleDisfluencyValue(Disfluency dis, AnneTagWriter writer) {
		String result = "";
		for (AnneTag tag : dis)
			result += tag.write(writer);
		// Drops the first character, the leading space that write(Word) adds, e.g. words "eu" and
		// "h" give " eu h" and then "eu h".
		return result.substring(1, result.length());
	}
	
	public String write(Disfluency dis) {
		switch (dis.getType()) {
		case EUH:
			return "\"" + getSimpleDisfluencyValue(dis, this) + "\"";
		case FRAG:
			return getSimpleDisfluencyValue(dis, this);
		default:
			String res = "";
			for (AnneTag tag : dis) {
				String str = tag.write(this);
				if (str != null)
					res += str;
			}
			// Null results are skipped and a "|" is appended, e.g. " je je" becomes "je je|".
			return res.substring(1, res.length()) + "|"; 		
		}
	}
	

	public String write(EndOverlapping eover) {
		// An empty origin prints nothing and keeps any pending slot numbers for a later end
		// marker.
		if (eover.getOrigin().equals(""))
			return "";
		String result = "";
		if (getInInternalOverlapping() != null) {
			for (int slotNumber : getInInternalOverlapping()) {
				Slot slot = current.getSlot(slotNumber);
				result += "\n($" + slot.getSpeaker();
				// Disfluency sequences in the inserted slot come back whole, and the loop stops at
				// that slot's own first EndOverlapping.
				slot.setIterator(new SlotIteratorWithDisfluency(slot, DisfluencyLimit.ENTIRE));
				for (AnneTag tag : slot) {					
					if (tag instanceof EndOverlapping) break;
					String tmp = tag.write(this);
					if (tmp != null)
						result += " " + tmp;
				}
				result += ")";
			}
		}
		result += "\n-$\n";
		setInInternalOverlapping(null);
		return result;
	}	

	public String write(BackRefOverlapping brover) {
		return null;
	}

	public String write(RefOverlapping rover) {
		// Reset first, so an internal reference leaves no pending slots.
		setInInternalOverlapping(null);
		if (! rover.isInternal())
			setInInternalOverlapping(rover.getRefs());
		return "\n$-\n";
	}

	public String write(DisfluencySeq ds) {
		List<Disfluency> seq = ds.getSeq();
		if (ds.getType() == Operation.EUH) 
			return " " + seq.get(0).write(this);
		if (ds.getType() == Operation.FRAG)
			return " " + seq.get(0).write(this);
		String result = " {";
		// A new inside writer for each sequence; its getter and setter forward to this writer, so
		// overlap state set inside the braces is seen outside them.
		insideTagWriter = new RhapsodyInsideDisfluencyTagWriter(this, ds);
		for (Disfluency d : ds.getSeq())
			result += d.write(insideTagWriter);
		Iterator<AnneTag> it = ds.getRrIterator();
		String rr = "";
		while (it.hasNext()) {
			AnneTag tag = it.next();
			String str = tag.write(insideTagWriter);
			if (str != null)
				rr += str;
		}
		if (rr.length() > 0)
			rr = rr.substring(1, rr.length());
		result += rr + "}";
		return result;
	}

}

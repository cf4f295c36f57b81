package fr.lorrafen.lgtools.distagger;

import java.util.List;

/**
 * Writer for tags inside a {…} sequence. The overlap refs live in the outer writer, so a reference
 * and its end marker still pair up across the brace boundary.
 */
public class RhapsodyInsideDisfluencyTagWriter extends RhapsodyAnneTagWriter {

	private final RhapsodyAnneTagWriter tagWriter;

	private final DisfluencySeq disfluency;

	public RhapsodyInsideDisfluencyTagWriter(RhapsodyAnneTagWriter tagWriter, DisfluencySeq disfluency) {
		this.tagWriter = tagWriter;
		this.disfluency = disfluency;
	}

	public void setInInternalOverlapping(List<Integer> list) {
		tagWriter.setInInternalOverlapping(list);
	}

	public List<Integer> getInInternalOverlapping() {
		return tagWriter.getInInternalOverlapping();
	}

	public String write(EndOverlapping eover) {
		if (eover.getOrigin().equals(""))
			return "";
		Transcription current = disfluency.getParentSlot().getParentTranscription();
		String result = "";
		if (getInInternalOverlapping() != null) {
			// Closes the open brace before printing overlapping slots. The "{" at the end reopens
			// it so the braces stay balanced. These slots use the outer writer and, as there, each
			// stops at its own EndOverlapping.
			result += "|} ";
			for (int slotNumber : getInInternalOverlapping()) {
				Slot slot = current.getSlot(slotNumber);
				result += "\n($" + slot.getSpeaker();
				slot.setIterator(new SlotIteratorWithDisfluency(slot,
						DisfluencyLimit.ENTIRE));
				for (AnneTag tag : slot) {
					if (tag instanceof EndOverlapping) break;
					String tmp = tag.write(this.tagWriter);
					if (tmp != null)
						result += " " + tmp;
				}
				result += ")";
			}
		}
		result += "\n-$\n{";
		setInInternalOverlapping(null);
		return result;
	}

	public String write(BackRefOverlapping brover) {
		return null;
	}

	public String write(RefOverlapping rover) {
		setInInternalOverlapping(null);
		if (!rover.isInternal())
			setInInternalOverlapping(rover.getRefs());
		return "\n$-\n";
	}

}

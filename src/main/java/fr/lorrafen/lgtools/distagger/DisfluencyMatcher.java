/*
 * Finds disfluencies in one slot's words and records them in the slot. annotate walks a working
 * list of tag indices, and findNextDisfluency tests each position for a hesitation word, a
 * trailing fragment, or a span repeated after a gap of stop words or fragments. Each hit is stored
 * by tag index in an annotation list, and the words before the repair are removed from the working
 * list. Passes repeat until one removes nothing, then updateSlot groups adjacent annotations into
 * sequences. currentOperation is shared state: it is reset per step and per attempt, and
 * setCurrentOperation folds each word's result into it.
 */
package fr.lorrafen.lgtools.distagger;

import java.util.ArrayList;
import java.util.List;

public class DisfluencyMatcher {
	private StopWords stopWords;
	private WordClasses wordClasses;
	private EuhClass euhClass;
	private Operation currentOperation = Operation.REP;
	private boolean modified = true;

	public DisfluencyMatcher(StopWords stopWords, WordClasses wordClasses,
			EuhClass euhClass) {
		this.stopWords = stopWords;
		this.wordClasses = wordClasses;
		this.euhClass = euhClass;
	}

	/**
	 * Called at the start of every search step and of every match attempt, so the operation never
	 * carries over from the previous step or from a failed attempt.
	 */
	private void initCurrentOperation() {
		currentOperation = Operation.NONE;
	}

	/**
	 * Example: REP then CORR gives CORR, but CORR then REP stays CORR, so a correction outweighs a
	 * repetition; FRAG after REP or CORR gives REPFRAG or CORRFRAG, and EUH is never replaced.
	 */
	private void setCurrentOperation(Operation op) {
		switch (currentOperation) {
		case REP:
			currentOperation = op;
			if (op == Operation.FRAG)
				currentOperation = Operation.REPFRAG;
			break;
		case EUH:
			break;
		case CORR:
			if (op == Operation.FRAG)// correction + fragmentation
				currentOperation = Operation.CORRFRAG;
			break;
		default:
			currentOperation = op;
		}// switch
	}

	private Operation getCurrentOperation() {
		return currentOperation;
	}

	private List<Disfluency> createAnnotationList(int size) {
		List<Disfluency> list = new ArrayList<Disfluency>();
		for (int i = 0; i < size; i++)
			list.add(null);

		return list;
	}

	/**
	 * Fails on the first pair that is neither equal, equivalent, nor led by a fragment; "cha/"
	 * against "chat" gives FRAGREP, against "dog" FRAG.
	 */
	private boolean match(List<AnneTag> tags, List<Integer> t, int start1,
			int start2, int length) {

		initCurrentOperation();
		for (int i = 0; i < length; i++) {
			String w1 = tags.get(t.get(start1 + i)).getValue();
			String w2 = tags.get(t.get(start2 + i)).getValue();

			if (w1.equals(w2)) {
				setCurrentOperation(Operation.REP);
			} else if (wordClasses.equivalentWords(w1, w2)) {
				setCurrentOperation(Operation.CORR);
			} else if (isFragment(w1)) {
				w1 = w1.substring(0, w1.length() - 1);// remove /
				if (w2.startsWith(w1))
					setCurrentOperation(Operation.FRAGREP);
				else
					setCurrentOperation(Operation.FRAG);
			} else
				return false;

		}

		return true;
	}

	private boolean isFragment(String w) {
		return w.endsWith("/");
	}

	private boolean isEuh(String w) {
		return euhClass.contains(w);
	}

	/**
	 * Return true if the current insert has one or more fragments
	 * 
	 * @param start
	 *            current insertion starting position
	 * @param length
	 *            insertion size
	 * @return true if there is one or more fragments in this insertion
	 */
	private boolean insertHasFragment(List<AnneTag> tags, List<Integer> t,
			int start, int length) {
		for (int i = 0; i < length; i++) {
			if (isFragment(tags.get(t.get(start + i)).getValue()))
				return true;
		}

		return false;
	}

	/**
	 * Returns pos again after removing words, so the shortened list is retried at the same place,
	 * or pos + 1 when nothing matched.
	 */
	private int findNextDisfluency(int pos, List<Integer> t,
			List<Disfluency> annot, List<AnneTag> tags, Slot slot) {
		initCurrentOperation();

		// check for euh
		String w = tags.get(t.get(pos)).getValue();
		if (isEuh(w)) {
			setCurrentOperation(Operation.EUH);
			int position = t.get(pos);
			annot.set(position, DisfluencyFactory.createEuhDisfluency(position,
					tags, slot));
			t.remove(pos);
			return pos;
		}

		// It could be a fragment at the last position of the line
		if (pos == t.size() - 1 && isFragment(w)) {
			setCurrentOperation(Operation.FRAG);
			annot.set(t.get(pos), DisfluencyFactory.createDisfluency(pos,
					getCurrentOperation(), t, tags, pos + 1, pos + 1, slot));
			t.remove(pos);
			return pos;
		}

		// check for repetition/correction/fragment
		int j;
		// i is the reparandum length and j the number of inserted words; the bounds keep pos + 2i
		// + j within t, e.g. 5 words left gives i from 1 to 2.
		for (int i = 1; i <= (t.size() - pos) / 2; i++) {
			j = 0;
			do {
				if (match(tags, t, pos, pos + i + j, i)) {
					// check fragment in inserted
					if (insertHasFragment(tags, t, pos + i, j))
						setCurrentOperation(Operation.FRAG);
					annot.set(t.get(pos), DisfluencyFactory.createDisfluency(
							pos, getCurrentOperation(), t, tags, pos + i + j,
							pos + 2 * i + j, slot));

					// Removes from the end backwards so the remaining indices stay valid; the
					// repair then sits at pos.
					for (int k = pos + i + j - 1; k >= pos; k--)
						t.remove(k);

					return pos;
				}

				j++;
				// The gap only grows while its newest word is a stop word or a fragment.
				w = tags.get(t.get(pos + i + j - 1)).getValue();
			} while (i <= (t.size() - pos - j) / 2
					&& (stopWords.isStopWord(w) || isFragment(w)));
			if (isFragment(w))
				setCurrentOperation(Operation.FRAG);
		}

		return pos + 1;
	}

	private int getNextDisfluency(int pos, List<Disfluency> annot) {
		while (pos < annot.size() && annot.get(pos) == null)
			pos++;
		if (pos >= annot.size())
			return -1;
		else
			return pos;
	}

	private DisfluencySeq getNextDisfluencySeq(int pos, Slot slot,
			List<Disfluency> annot) {
		// looking for the first disfluency of the sequence
		pos = getNextDisfluency(pos, annot);
		if (pos == -1)
			return null;

		// creating the new disfluency sequence
		DisfluencySeq ds = new DisfluencySeq(slot);
		Disfluency current = annot.get(pos);
		ds.add(current);
		pos = current.getLastPos() + 1;

		Disfluency next;
		// A disfluency joins only when its first word directly follows the current one's last word
		// in the inverted positions; the first gap ends the sequence.
		while ((pos = getNextDisfluency(pos, annot)) != -1) {
			next = annot.get(pos);
			List<Integer> positions = slot.getInvertedWordPositions();
			if (positions.get(current.getLastPos()) + 1 == positions
					.get(next.getPos())) {
				ds.add(next);
				current = next;
				pos = current.getLastPos() + 1;
			} else
				break;
		}

		return ds;
	}

	private void updateSlot(Slot slot, List<Disfluency> annot) {
		int pos = 0;
		DisfluencySeq ds;
		while (pos < annot.size()) {
			ds = getNextDisfluencySeq(pos, slot, annot);
			if (ds == null)
				break;

			slot.addDisfluency(ds);
			pos = ds.getLastPos() + 1;
		}
	}

	/**
	 * Stops because each extra pass needs a removal and t only shrinks; "le le chat" loses one
	 * "le", and the pass over "le chat" finds nothing.
	 */
	public void annotate(Slot slot) {
		List<Integer> t = slot.getWordPositions();
		List<AnneTag> tags = slot.getTags();
		List<Disfluency> annot = createAnnotationList(tags.size());

		// repeat until no more disfluency is found
		int i = 0;
		do {
			modified = false;
			i = 0;
			while (i < t.size()) {
				int prev = t.size();
				i = findNextDisfluency(i, t, annot, tags, slot);
				if (prev != t.size())
					modified = true;
			}
		} while (modified);
		updateSlot(slot, annot);

	}
}

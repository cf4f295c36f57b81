/*
 * Holds one speaker's turn as an ordered list of tags, along with the disfluency sequences found
 * in it and a link to its transcription. Iteration goes through a replaceable iterator: iterator()
 * returns the stored object rather than a new one, so writers install a fresh one with setIterator
 * before each loop. The two inverted views turn a tag position into the word index or into the
 * sequence that starts at that position.
 */
package fr.lorrafen.lgtools.distagger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Slot implements Iterable<AnneTag> {
	
	/**
	 * Tag positions from getPos are used as indexes into lists sized to this list, so they must be
	 * below its size.
	 */
	private List<AnneTag> tags = new ArrayList<AnneTag>();
	private final List<DisfluencySeq> disfluencies = new ArrayList<DisfluencySeq>();
	private String speaker;
	private int id;
	/**
	 * One stored object handed out by iterator(); a second loop uses it again unless setIterator
	 * replaces it.
	 */
	private Iterator<AnneTag> iterator =
		new DefaultSlotIterator(this);
	
	private final Transcription parent;
	
	public Slot(String speaker, Transcription parent) {
		this.speaker = speaker;
		this.parent = parent;
	}
	
	public Transcription getParentTranscription() {
		return parent;
	}
	
	public String getSpeaker() {
		return speaker;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	public List<AnneTag> getTags() {
		return tags;
	}
	
	
	/**
	 * Maps each tag position to its index among usable tags, -1 otherwise; e.g. usable tags at
	 * positions 0 and 2 of three give [0, -1, 1].
	 */
	public List<Integer> getInvertedWordPositions() {
		List<Integer> res = new ArrayList<Integer>();
		for (int i = 0; i < getTags().size(); i++)
			res.add(-1);
		int cnt=0;
		for (int pos : getWordPositions()) {
			res.set(pos, cnt++);
		}
		return res;
	}
	
	
	public List<Integer> getWordPositions() {
		List<Integer> res = new ArrayList<Integer>();
		for (AnneTag tag : getTags()) {
			if (tag.isUsable())
				res.add(tag.getPos());
		}
		return res;
	}
	
	/**
	 * Replaces only the tags; the recorded disfluency sequences are left unchanged.
	 */
	public void setList(List<AnneTag> tags) {
		this.tags = tags;
	}
	
	public int size() {
		return tags.size();
	}
	
	public AnneTag get(int index) {
		return tags.get(index);
	}
	
	public boolean add(AnneTag tag) {
		return tags.add(tag);
	}
	
	public List<DisfluencySeq> getDisfluencies() {
		return disfluencies;
	}
	
	/**
	 * Indexed by tag position, holding the sequence that starts there or null; if two sequences
	 * share a position, the one added later wins.
	 */
	public List<DisfluencySeq> getInvertedDisfluencies() {
		List<DisfluencySeq> list = new ArrayList<DisfluencySeq>();
		for (int i = 0; i < tags.size(); i++)
			list.add(null);
		for (DisfluencySeq disfluency : getDisfluencies()) {
			list.set(disfluency.getPos(), disfluency);
		}
		return list;
	}
	
	public boolean addDisfluency(DisfluencySeq disfluency) {
		return disfluencies.add(disfluency);
	}
	
	
	/**
	 * Speaker, then ">", then every tag's toString with no separator.
	 */
	public String toString() {
		String res = getSpeaker() + ">";
		for (AnneTag tag : getTags()){
			res += tag;
		}
		return res;
	}

	public void setIterator(Iterator<AnneTag> iterator) {
		this.iterator = iterator;
	}

	public Iterator<AnneTag> iterator() {
		return iterator;
	}
	
	
}

/*
 * Holds one turn's text per speaker. Speakers stay in insertion order in a list, and their
 * accumulated text sits in a map keyed by speaker name. Text is appended by speaker index or by
 * name, `clean` can drop speakers with no text, and both `toString` forms print one "speaker text"
 * line per speaker in list order.
 */
package fr.lorrafen.lgtools.distagger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TranscriberTurnInfo {
	private final List<String> speakers;
	private final Map<String, String> transcripts;

	public TranscriberTurnInfo(List<String> speakers) {
		this.speakers = new ArrayList<String>(speakers);
		transcripts = new HashMap<String, String>();

		for (String name : this.speakers)
			transcripts.put(name, "");
	}

	public TranscriberTurnInfo() {
		speakers = new ArrayList<String>();
		transcripts = new HashMap<String, String>();
	}

	/**
	 * Splits on single spaces, so "A B" gives two speakers; a name given twice appears twice in
	 * the list but has only one map entry.
	 */
	public TranscriberTurnInfo(String speakers) {
		this.speakers = new ArrayList<String>(Arrays.asList(speakers.split(" ")));
		transcripts = new HashMap<String, String>();

		for (String name : this.speakers)
			transcripts.put(name, "");
	}

	public List<String> getSpeakers() {
		return speakers;
	}

	/**
	 * The index-based append trims the joined text and rewrites every "- " as "/ ". For example,
	 * stored "" plus "bon- alors" becomes "bon/ alors". The name-based overload below does
	 * neither; it only trims the new piece. An index outside the speaker list throws
	 * IndexOutOfBoundsException.
	 */
	public void addText(int nSpeaker, String text) {
		transcripts.put(speakers.get(nSpeaker), (transcripts.get(speakers
				.get(nSpeaker)) + " " + text).trim().replaceAll("- ", "/ "));
	}

	/**
	 * The stored text can keep a leading space here; `getText` and both `toString` forms trim it
	 * on the way out.
	 */
	public void addText(String speaker, String text) {
		transcripts.put(speaker, transcripts.get(speaker) + " " + text.trim());
	}

	/**
	 * Speakers to drop are collected first and removed afterwards, so the list is not changed
	 * while it is being scanned.
	 */
	public void clean() {
		List<String> toRemove = new LinkedList<String>();

		for (int i = 0; i < speakers.size(); i++) {
			String speaker = speakers.get(i);
			String tmp = transcripts.get(speaker);

			if (tmp.trim().isEmpty())
				toRemove.add(speaker);
		}

		for (String s : toRemove) {
			speakers.remove(s);
			transcripts.remove(s);
		}
	}

	@Override
	public String toString() {
		String res = "";

		for (int i = 0; i < speakers.size(); i++) {
			String tmp = transcripts.get(speakers.get(i));
			res += speakers.get(i) + " " + tmp.trim() + "\n";
		}

		return res;
	}

	public String toString(String speaker) {
		String res = "";
		String tmp = transcripts.get(speaker);

		res += speaker + " " + tmp.trim() + "\n";

		return res;
	}

	public boolean contains(String speaker) {
		return transcripts.containsKey(speaker);
	}

	public String getText(String speaker) {
		return transcripts.get(speaker).trim();
	}

	public String getFirstSpeaker() {
		if (speakers.isEmpty())
			return null;
		return speakers.get(0);
	}

	public String getNotSpeaker(String speaker) {
		for (String sp : speakers)
			if (!sp.equals(speaker))
				return sp;
		return null;
	}

	/**
	 * True only when two or more speakers remain.
	 */
	public boolean withOverlapping() {
		if (speakers.size() > 1)
			return true;
		return false;
	}

	public boolean isEmpty() {
		if (speakers.size() == 0)
			return true;
		return false;
	}

	public int speakerCount() {
		return speakers.size();
	}
}

/*
 * Keeps transcriptions in insertion order; the current one is the last added, and asking for it
 * when the list is empty throws IndexOutOfBoundsException.
 */
package fr.lorrafen.lgtools.distagger;

import java.util.ArrayList;
import java.util.List;

public class AnneTranscriptions {
	
	private List<Transcription> transcriptions = new ArrayList<Transcription>();
	
	public List<Transcription> getTranscriptions() {
		return transcriptions;
	}
	
	public boolean add(Transcription e) {
		return transcriptions.add(e);
	}

	public Transcription getCurrentTranscription() {
		return transcriptions.get(transcriptions.size()-1);
	}

	
	
}

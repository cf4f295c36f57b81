/*
 * Writes every transcription to one UTF-8 file, one line per slot, each starting with "$" and the
 * speaker name. Each transcription is first handed to the shared tag writer so overlap markers can
 * look up slots by number, and its slots are visited in the order given by
 * RhapsodieTranscriptionIterator. Tags whose rendering is null add nothing to the line.
 */
package fr.lorrafen.lgtools.distagger;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class RhapsodyTranscriptionFilter {

	private AnneTranscriptions transcriptions;

	/**
	 * Shared across all transcriptions, so pending overlap slot numbers carry from one slot to the
	 * next.
	 */
	private RhapsodyAnneTagWriter tagWriter = new RhapsodyAnneTagWriter();

	public RhapsodyTranscriptionFilter(AnneTranscriptions transcriptions) {
		this.transcriptions = transcriptions;
	}

	private void writeSlot(Slot slot, Writer writer) throws IOException {
		writer.write("$" + slot.getSpeaker());
		// The ENTIRE limit makes each disfluency sequence arrive as one tag instead of its member
		// tags.
		slot.setIterator(new SlotIteratorWithDisfluency(slot,
				DisfluencyLimit.ENTIRE));
		System.err.println(slot);
		for (AnneTag tag : slot) {
			String text = tag.write(tagWriter);
			if (text != null)
				writer.write(text);
		}
		writer.write("\n");
	}

	private void writeTranscription(Transcription t, Writer writer)
			throws IOException {
		// Must precede the slots: EndOverlapping resolves slot numbers in this transcription.
		tagWriter.setTranscription(t);
		t.setIterator(new RhapsodieTranscriptionIterator(t));
		for (Slot slot : t) {
			writeSlot(slot, writer);
		}
	}

	public void write(String filename) {
		try {
			Writer writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(filename), "UTF-8"));
			try {
				for (Transcription transcription : transcriptions.getTranscriptions())
					writeTranscription(transcription, writer);
			} finally {
				// Closed in any case. Any IOException prints and ends the process with status 1.
				writer.close();
			}
		} catch (IOException e) {
			System.err.println(e);
			System.exit(1);
		}
	}

}

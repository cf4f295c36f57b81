/*
 * Writes every transcription to a UTF-8 file with one line per slot, rendering each tag with
 * SimpleTagWriter. Slots come in DefaultTranscriptionIterator order, and each slot's iterator is
 * replaced so disfluency sequences arrive whole. Tag texts are joined with spaces, then runs of
 * spaces are collapsed and the line is trimmed.
 */
package fr.lorrafen.lgtools.distagger;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class SimpleTranscriptionWriter {

	private final AnneTranscriptions transcriptions;

	private final AnneTagWriter tagWriter;

	public SimpleTranscriptionWriter(AnneTranscriptions transcriptions) {
		this.transcriptions = transcriptions;
		this.tagWriter = new SimpleTagWriter();
	}

	private void writeSlot(Slot slot, Writer writer) throws IOException {
		slot.setIterator(new SlotIteratorWithDisfluency(slot, DisfluencyLimit.ENTIRE));
		String res = "";
		for (AnneTag tag : slot) {
			String s = tag.write(tagWriter);
			if (s != null)
				res += " " + s;
		}
		// Collapses runs of spaces and trims the leading one, e.g. " a  b" becomes "a b"; newlines
		// from metas stay in place.
		writer.write(res.replaceAll(" +", " ").trim());
	}

	private void writeTranscription(Transcription t, Writer writer) throws IOException {
		t.setIterator(new DefaultTranscriptionIterator(t));
		for (Slot slot : t) {
			writeSlot(slot, writer);
			writer.write("\n");
		}
	}

	public void write(String filename) {
		try {
			Writer writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(filename), "UTF-8"));
			for (Transcription t : transcriptions.getTranscriptions())
				writeTranscription(t, writer);
			writer.close();
		} catch (IOException e) {
			// An IOException is printed and ends the process with status 1.
			System.err.println(e);
			System.exit(1);
		}
	}

}

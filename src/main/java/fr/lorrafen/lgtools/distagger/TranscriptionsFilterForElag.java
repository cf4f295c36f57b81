/*
 * Writes every transcription in a braced tag text form. Each transcription is wrapped in deb/fin
 * markers carrying its id, and each slot opens with its id and speaker marked .IGN and closes with
 * " {S}". Slot tags are rendered by `AnneTagWriterForElag` and walked in PART disfluency mode.
 */
package fr.lorrafen.lgtools.distagger;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class TranscriptionsFilterForElag {
	private AnneTranscriptions transcriptions;
	private AnneTagWriterForElag tagWriter;

	public TranscriptionsFilterForElag(AnneTranscriptions transcriptions) {
		this.transcriptions = transcriptions;
		this.tagWriter = new AnneTagWriterForElag();
	}

	private void writeSlot(Slot slot, Writer writer) throws IOException {
		writer.write("{S}{#" + slot.getId() + ",.IGN+slot} " + "{"
				+ slot.getSpeaker() + ",.IGN+speaker}");

		slot.setIterator(new SlotIteratorWithDisfluency(slot,
				DisfluencyLimit.PART));

		for (AnneTag tag : slot) {
			String s = tag.write(tagWriter);

			if (s != null)
				writer.write(s);
		}

		writer.write(" {S}\n");
	}

	private void writeTranscription(Transcription t, Writer writer)
			throws IOException {
		writer.write("{S}{<deb id=" + t.getId() + ">,.IGN+ENR} {S}\n");

		// Reads `getSlots` directly, so the transcription's own iterator plays no part here.
		for (Slot slot : t.getSlots())
			writeSlot(slot, writer);

		writer.write("{S}{<fin id=" + t.getId() + ">,.IGN+ENR} {S}\n");
	}

	/**
	 * An IOException is printed and ends the process with status 1.
	 */
	public void write(String filename) {
		try {
			Writer writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(filename), "UTF-8"));

			for (Transcription t : transcriptions.getTranscriptions())
				writeTranscription(t, writer);

			writer.close();

		} catch (IOException e) {
			System.err.println(e);
			System.exit(1);
		}
	}
}

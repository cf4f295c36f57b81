/*
 * Writes the words of every transcription as plain text. An `AnneTagWriter` keeps word values,
 * turns the metas "//" and "(silence)" into a " {S}" line end, and drops disfluency and overlap
 * markers. Each slot is walked with a `SlotIteratorWithDisfluency` in ENTIRE mode and closed with
 * its own " {S}" line.
 */
package fr.lorrafen.lgtools.distagger;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;

public class TranscriptionsFilter {
	private AnneTranscriptions transcriptions;
	private AnneTagWriter tagWriter;

	public TranscriptionsFilter(AnneTranscriptions transcriptions) {
		this.transcriptions = transcriptions;

		this.tagWriter = new AnneTagWriter() {
			@Override
			public String write(Word w) {
				return " " + w.getValue();
			}

			@Override
			public String write(Meta m) {
				String val = m.getForm();

				if (val == null)
					return null;

				if (val.equals("//") || val.equals("(silence)"))
					return " {S}\n";

				return null;
			}

			@Override
			public String write(Disfluency dis) {
				return null;
			}

			@Override
			public String write(EndOverlapping eover) {
				return null;
			}

			@Override
			public String write(BackRefOverlapping brover) {
				return null;
			}

			@Override
			public String write(RefOverlapping rover) {
				return null;
			}

			// Tags from `getRrIterator` are written through this same writer, so nested words keep
			// their values and nested markers are still dropped.
			@Override
			public String write(DisfluencySeq ds) {
				String s = "";
				Iterator<AnneTag> it = ds.getRrIterator();

				while (it.hasNext()) {
					String tmp = it.next().write(this);
					if (tmp != null)
						s += tmp;
				}

				return s;
			}

		};
	}

	/**
	 * The slot's iterator is set before the loop so that the for-each walks the slot in ENTIRE
	 * disfluency mode.
	 */
	private void writeSlot(Slot slot, Writer writer) throws IOException {
		slot.setIterator(new SlotIteratorWithDisfluency(slot,
				DisfluencyLimit.ENTIRE));

		for (AnneTag tag : slot) {
			String s = tag.write(tagWriter);

			if (s != null)
				writer.write(s);
		}
	}

	private void writeTranscription(Transcription t, Writer writer)
			throws IOException {
		// Walks the slots through the transcription's current iterator, not through `getSlots`.
		for (Slot slot : t) {
			writeSlot(slot, writer);

			writer.write(" {S}\n");
		}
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

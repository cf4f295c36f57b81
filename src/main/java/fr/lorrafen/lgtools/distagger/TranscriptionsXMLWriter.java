/*
 * Builds one DOM tree of the form transcriptions/transcription/slot and writes it to a file. The
 * constructor creates the empty document and a `DefaultTagWriter` bound to it. `write` then
 * appends one transcription element per transcription, one slot element with id and speaker per
 * slot, and one child per tag from the tag's `toXMLElement`. Finally it hands the tree to a
 * default Transformer.
 */
package fr.lorrafen.lgtools.distagger;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TranscriptionsXMLWriter {
	private AnneTranscriptions transcriptions;
	private Document document;
	private AnneTagXMLWriter tagWriter;

	/**
	 * A ParserConfigurationException is printed and ends the process with status 1.
	 */
	public TranscriptionsXMLWriter(AnneTranscriptions trans) {
		try {
			this.transcriptions = trans;
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder parser = factory.newDocumentBuilder();
			this.document = parser.newDocument();
			this.tagWriter = new DefaultTagWriter(document);
		} catch (ParserConfigurationException e) {
			System.err.println(e);
			System.exit(1);
		}
	}

	private void addTag(AnneTag tag, Element slot) {
		slot.appendChild(tag.toXMLElement(tagWriter));
	}

	private void addSlot(Slot slot, Element tr) {
		// Elements come from the shared document because DOM only lets a node be appended inside
		// the document that created it.
		Element s = document.createElement("slot");
		// Concatenating with "" turns the numeric id into its string form.
		s.setAttribute("id", "" + slot.getId());
		s.setAttribute("speaker", slot.getSpeaker());

		for (AnneTag tag : slot.getTags())
			addTag(tag, s);

		tr.appendChild(s);
	}

	private void addTranscription(Transcription tr, Element trans) {
		Element t = document.createElement("transcription");
		t.setAttribute("id", tr.getId());

		for (Slot slot : tr.getSlots())
			addSlot(slot, t);

		trans.appendChild(t);
	}

	/**
	 * The document is kept in a field and gets a root element here. A second call on the same
	 * object would add a second root, which DOM rejects with a DOMException.
	 */
	public void write(String filename) {
		try {
			Element trans = document.createElement("transcriptions");

			for (Transcription tr : transcriptions.getTranscriptions())
				addTranscription(tr, trans);

			document.appendChild(trans);

			TransformerFactory transFactory = TransformerFactory.newInstance();
			// A Transformer with no stylesheet copies the tree unchanged into the output file.
			Transformer transformer = transFactory.newTransformer();

			Source src = new DOMSource(document);
			Result dest = new StreamResult(new File(filename));

			transformer.transform(src, dest);
		} catch (TransformerConfigurationException e) {
			System.err.println(e);
			System.exit(1);
		} catch (TransformerException e) {
			System.err.println(e);
			System.exit(1);
		}
	}
}

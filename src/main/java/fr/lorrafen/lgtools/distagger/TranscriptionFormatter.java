/*
 * Converts a Transcriber XML file into a line-per-turn text file written next to it. Each Turn
 * under Episode/Section is read into a `TranscriberTurnInfo`, and empty turns are dropped. The
 * remaining turns then pass through a sliding window of three turns. When a two-speaker turn sits
 * between single-speaker turns of those same two different speakers, the three are written as one
 * two-speaker block marked with "|-" and "-|"; otherwise turns are written one at a time as the
 * window moves.
 */
package fr.lorrafen.lgtools.distagger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Text;
import org.jdom.input.SAXBuilder;

public class TranscriptionFormatter {

	/**
	 * Returns null for a Turn with no speaker attribute. A Who element's 1-based "nb" becomes the
	 * 0-based index n. Loose text nodes after it go to the same speaker until the next Who, and
	 * text before any Who goes to speaker 0.
	 */
	private static TranscriberTurnInfo transcriberToValibelTurn(Element turn) {
		String speakers = turn.getAttributeValue("speaker");

		if (speakers == null)
			return null;

		TranscriberTurnInfo res = new TranscriberTurnInfo(speakers);

		int n = 0;
		for (Object node : turn.getContent()) {
			if (node instanceof Element) {
				Element e = (Element) node;

				if (e.getName().equals("Who")) {
					n = Integer.parseInt(e.getAttributeValue("nb")) - 1;

					res.addText(n, e.getTextTrim());
				}
			}

			if (node instanceof Text) {
				Text text = (Text) node;

				if (!text.getTextTrim().isEmpty())
					res.addText(n, text.getTextTrim());
			}
		}

		// Removing speakers who got no text makes the speaker counts used by `isDefaultProcess`
		// reflect who actually spoke.
		res.clean();

		return res;
	}

	/**
	 * Returns false only for the pattern: A alone, then a turn holding both A and B, then B alone,
	 * with A different from B. For example, counts 1, 2, 1 with A before and A after still return
	 * true.
	 */
	private static boolean isDefaultProcess(TranscriberTurnInfo prev,
			TranscriberTurnInfo cur, TranscriberTurnInfo next) {
		int p = prev.speakerCount();
		int c = cur.speakerCount();
		int n = next.speakerCount();

		if (p == 1 && c == 2 && n == 1) {
			String sp1 = prev.getFirstSpeaker();
			String sp2 = next.getFirstSpeaker();

			if (!sp1.equals(sp2) && cur.contains(sp1) && cur.contains(sp2))
				return false;
		}
		return true;
	}

	private static List<TranscriberTurnInfo> processTurn(
			TranscriberTurnInfo prev, TranscriberTurnInfo cur,
			TranscriberTurnInfo next, Writer writer) throws IOException {
		List<TranscriberTurnInfo> defaultRes = new ArrayList<TranscriberTurnInfo>();
		defaultRes.add(cur);
		defaultRes.add(next);

		// At the start, and right after a merge, prev is empty, so nothing is written and the
		// window only shifts.
		if (prev.isEmpty())
			return defaultRes;

		if (isDefaultProcess(prev, cur, next)) {
			writer.write(prev.toString());
			return defaultRes;
		}

		// the speakers of prev and next overlap in cur: merge the three turns
		String speaker1 = prev.getFirstSpeaker();
		String speaker2 = next.getFirstSpeaker();

		TranscriberTurnInfo t = new TranscriberTurnInfo(speaker1 + " "
				+ speaker2);

		t.addText(speaker1, prev.getText(speaker1) + " |- "
				+ cur.getText(speaker1));
		t.addText(speaker2, cur.getText(speaker2) + " -| "
				+ next.getText(speaker2));

		writer.write(t.toString());

		// Both window slots are emptied so the merged turns are not written again. The next two
		// calls then only refill the window, each returning early on an empty prev.
		List<TranscriberTurnInfo> res = new ArrayList<TranscriberTurnInfo>();
		res.add(new TranscriberTurnInfo());
		res.add(new TranscriberTurnInfo());

		return res;
	}

	public static void transcriberToValibel(String filename)
			throws JDOMException, IOException {
		SAXBuilder builder = new SAXBuilder(false);
		// External entities and the DTD named by the DOCTYPE are not loaded while parsing the input.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document d = builder.build(new File(filename));
		// Output goes to `filename` + ".val" and is created once the input is parsed.
		Writer writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(filename + ".val"), "UTF-8"));
		Element root = d.getRootElement();
		root = root.getChild("Episode");

		List<TranscriberTurnInfo> trans = new LinkedList<TranscriberTurnInfo>();

		for (Object o : root.getChildren("Section")) {
			Element s = (Element) o;

			for (Object t : s.getChildren("Turn")) {
				TranscriberTurnInfo turn = transcriberToValibelTurn((Element) t);
				if (turn != null && !turn.isEmpty())
					trans.add(turn);
			}
		}

		writer.write("<deb id=\"" + filename + "\">\n");

		TranscriberTurnInfo prev = new TranscriberTurnInfo();
		TranscriberTurnInfo cur = new TranscriberTurnInfo();

		// The window is (prev, cur, next). Each call writes at most the oldest turn or one merged
		// block, then returns the new prev and cur.
		for (TranscriberTurnInfo next : trans) {
			List<TranscriberTurnInfo> list = processTurn(prev, cur, next,
					writer);
			prev = list.get(0);
			cur = list.get(1);
		}

		// Flushes the up to two turns still held in the window after the last input turn.
		if (!prev.isEmpty())
			writer.write(prev.toString());

		if (!cur.isEmpty())
			writer.write(cur.toString());

		writer.write("<fin id=\"" + filename + "\">\n");

		writer.close();
	}
}

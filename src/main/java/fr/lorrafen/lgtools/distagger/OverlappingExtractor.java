/*
 * Splits one transcription turn into the text of its speaker's main slot and one text for each
 * other speaker who overlaps it, and adds a Slot to the transcription for each. extract finds the
 * speaker and cuts the rest of the line at each "|-". It then passes the first, middle and last
 * pieces to processFirstPart, processPartInMiddle and processFinalPart. Inside a "|- ... -|" span,
 * "<name>" tags start other speakers' fragments. Spans are rewritten as "@...#id@ text @1...@"
 * markers whose ids are slot numbers. previousSlot, currentSlot and inMultiLineOverlapping carry
 * over between calls, so a span left open at the end of one line is closed on the next.
 */
package fr.lorrafen.lgtools.distagger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OverlappingExtractor {
	/**
	 * Matches leading spaces followed by a run of ASCII letters, digits or underscores. A turn
	 * that starts with any other character has no speaker.
	 */
	private static Pattern speaker = Pattern.compile("^ *([a-zA-Z0-9_]+)");
	private String overlappingStart = "\\|-";
	private String overlappingEnd= "-\\|";
	private String speakerDelimiter = "<[^>]*>";
	/**
	 * The two splits of a span must give the same count. speakerDelimiter keeps the texts around
	 * the "<...>" tags and this pattern keeps the names inside them, so "abc <B> def" gives the
	 * texts "abc " and " def" and the names "" and "B".
	 */
	private String outsideSpeakerDelimiter = "(^[^<]*<)|(>[^<]*<)|(>[^<]*$)";
	/**
	 * currentSlot is the id of this line's main slot and previousSlot that of the line before. One
	 * extractor must therefore process a whole transcription in order.
	 */
	private int previousSlot = -1;
	private int currentSlot = 0;
	/**
	 * Set when a line ends inside an open "|-" span, and cleared when the first part of the next
	 * line closes it.
	 */
	private boolean inMultiLineOverlapping = false;

	private String getBackRefDelimiter(int id) {
		return " @01#" + id + "@ ";
	}
	private String getUniqueRefDelimiter(int id, boolean internal) {
		char c = internal ? '0': '1';
		return " @00" + c + "#" + id + "@ ";
	}
	private String getRefDelimiter(int start,int end,boolean internal) {
		char c = internal ? '0': '1';
		String res = "@00" + c;
		for(int i=start;i<=end;i++) {
			res += "#" + (i+1);
		}
		return res + "@";
	}
	private String getEndDelimiter(String s) {
		return "@1" + s + "@";
	}
	private String getBackRefOverlapping(String over, int id,String val) {
		return getBackRefDelimiter(id) + over + getEndDelimiter(val);
	}
	private String getRefOverlapping(String over, int start,int end,boolean internal) {
		return getRefDelimiter(start,end,internal) + over + getEndDelimiter("-|");
	}
	private String getUniqueRefOverlapping(String over, int id,boolean internal) {
		return getUniqueRefDelimiter(id,internal) + over + getEndDelimiter("");
	}


	private String getSlotSpeaker(String line) {
		Matcher m = speaker.matcher(line);
		if(m.find()) {
			return m.group(1);
		}
		else
			return null;
	}

	/**
	 * n is the number of pieces from splitting on "-|", so more than two means one piece closes
	 * more than one span.
	 */
	private void testError(int n) throws AnneException {
		if (n>2) {
			throw new AnneException("Too many terminating overlapping segment markers");
		}
	}

	private Slot createSpeakingSlot(String id, Transcription transcription) {
		return new Slot(id,transcription);
	}

	/**
	 * Each "<name>" fragment becomes a new Slot and a back-reference to the main slot currentSlot.
	 * The main speaker's text gets one internal reference that lists the new slots. The new slots
	 * follow the main slot and any earlier fragments of the line, so with currentSlot 5, one
	 * earlier fragment and two new ones, the reference is "#7#8".
	 */
	private String extractInMiddleOverlappings(String s, Transcription transcription, List<String> currentOverlappings) throws AnneException {
		String[] fragments = s.split(speakerDelimiter);
		String[] speakers = s.split(outsideSpeakerDelimiter);
		int nf = fragments.length;
		int ns = speakers.length;
		if (nf !=ns) {
			throw new AnneException("Format problem");
		}
		// A span with no "<name>" tag is rejected because it names no overlapping speaker.
		if(nf <= 1) {
			throw new AnneException("In middle Overlapping should not be empty!");
		}
		String res = fragments[0];
		int current = currentOverlappings.size();
		// each new (speaker) slot is connected to the mother slot
		for(int i=1;i<fragments.length;i++) {
			Slot slot = createSpeakingSlot(speakers[i], transcription);
			currentOverlappings.add(getBackRefOverlapping(fragments[i], currentSlot ,""));
			transcription.add(slot);
		}
		return getRefOverlapping(res,currentSlot+current,currentSlot+currentOverlappings.size()-1,true);
	}

	/**
	 * Closes a span opened at the end of the previous line by tagging its text as referring back
	 * to previousSlot, the main slot of that line.
	 */
	private String extractInMultilineBackRefOverlapping(String s) throws AnneException {
		if(!inMultiLineOverlapping) {
			throw new AnneException("Incoherent overlapping fragment segmentation: not in a multiline overlapping");
		}
		String res =  getBackRefOverlapping(s,previousSlot,"-|");
		inMultiLineOverlapping = false;
		return res;
	}
	/**
	 * nextSlot is the id the next line's main slot will take. The flag makes that next line close
	 * the span.
	 */
	private String extractInMultilineRefOverlapping(String s, int nextSlot) throws AnneException {
		if(inMultiLineOverlapping) {
			throw new AnneException("Incoherent overlapping fragment segmentation: already in a multiline overlapping");
		}
		String res =  getUniqueRefOverlapping(s,nextSlot,false);
		inMultiLineOverlapping = true;
		return res;
	}

	/**
	 * The text before the first "|-" is either ordinary speech or, when it holds "-|", the end of
	 * a span carried over from the previous line. split drops an empty tail, so "abc -|" gives one
	 * piece, which is why endsWith is checked.
	 */
	private String processFirstPart(String s) throws AnneException {
		String[] tab = s.split(overlappingEnd);
		String res = "";
		int n = tab.length;
		testError(n);
		if(n == 1) {
			if(s.endsWith("-|")) {
				res = extractInMultilineBackRefOverlapping(tab[0]);
			} else {
				res = tab[0];
			}
		}
		if(n==2) {
			res = extractInMultilineBackRefOverlapping(tab[0]);
			res += tab[1];
		}
		return res;
	}
	
	private String processPartInMiddle(String s, Transcription transcription, List<String> currentOverlappings) throws AnneException {
		if (inMultiLineOverlapping) throw new AnneException("Already in an overlapping sgement!\n-->" + s);
		// The limit keeps the empty tail of a part ending in "-|", so it counts as terminated.
		String[] tab = s.split(overlappingEnd, -1);
		String res = "";
		int n = tab.length;
		testError(n);
		if(n == 1) {
			throw new AnneException("Overlapping segment in middle should be terminated");
		}
		if(n==2) {
			res = extractInMiddleOverlappings(tab[0],transcription,currentOverlappings);
			res += tab[1];
		}
		return res;
	}

	/**
	 * Without "-|", the last piece leaves the span open onto the next line and refers forward to
	 * the slot after this line's slots. Otherwise it is closed like a middle piece.
	 * currentSlot+size+1 equals currentSlot after extract adds this line's slot count, which is
	 * the next line's main slot.
	 */
	private	String processFinalPart(String s, Transcription transcription, List<String> currentOverlappings) throws AnneException {
		String[] tab = s.split(overlappingEnd);
		int n = tab.length;
		String res = "";
		testError(n);

		if(n == 1) {
			if(!s.endsWith("-|")) {
				res = extractInMultilineRefOverlapping(tab[0],currentSlot+currentOverlappings.size()+1);
			}
			else {
				res = extractInMiddleOverlappings(tab[0],transcription,currentOverlappings);
			}
		}
		if(n==2) {
			res = extractInMiddleOverlappings(tab[0],transcription,currentOverlappings);
			res  += tab[1];
		}
		return res;
	}

	private List<String> extractOverlappings(String line, Transcription transcription) throws AnneException {
		List<String> currentOverlappings = new ArrayList<String>();
		String[] tab = line.split(overlappingStart);
		String res = "";
		// split returns no pieces only when the line is made of "|-" markers alone, and the result
		// is then an empty list.
		if(tab.length == 0) return currentOverlappings;
		try {
			//First Part
			res +=processFirstPart(tab[0]);

			//Part In Between
			for(int i=1; i< tab.length-1 ;i++) {
				res += processPartInMiddle(tab[i],transcription,currentOverlappings);
			}

			//Final Part
			if(tab.length > 1) {
				res +=processFinalPart(tab[tab.length-1],transcription,currentOverlappings);
			}
			// The rewritten main text goes first, so index 0 holds the main slot's text and later
			// entries follow the order in which their slots were added.
			currentOverlappings.add(0, res);
			return currentOverlappings;
		} catch (AnneException e) {
			// Rethrows with the offending line appended to the message.
			throw new AnneException(e.getMessage()+"\n" +line);
		}
	}
	public List<String> extract(String line, Transcription transcription) throws AnneException {
		String speakerName = getSlotSpeaker(line);
		if (speakerName == null) throw new AnneException("A turn should start with its speaker\n" + line);
		Slot mainSlot = createSpeakingSlot(speakerName, transcription);
		transcription.add(mainSlot);
		int i = line.indexOf(speakerName) + speakerName.length();
		// Skips the spaces and the speaker name, and the one character after it.
		List<String> slots =extractOverlappings(line.substring(i+1),transcription);
		// Advances by the main slot plus one per fragment slot, so the next turn's main slot gets
		// the next free id; currentSlot 5 with two fragments becomes 8.
		previousSlot = currentSlot;
		currentSlot += slots.size();
		return slots;
	}
}

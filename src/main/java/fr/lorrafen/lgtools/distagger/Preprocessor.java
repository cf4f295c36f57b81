/*
 * Reads a transcription file and builds AnneTranscriptions from it, converting a file ending in
 * "trs" first and then reading the path plus ".val". Lines between a "<deb id>" tag and a "<fin
 * id>" tag are turns. OverlappingExtractor splits each turn into slot texts, and each slot is
 * tokenized and then annotated for disfluencies. write outputs the result as .snt and .txt files,
 * so preprocess must run first.
 */
package fr.lorrafen.lgtools.distagger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.JDOMException;

public class Preprocessor {
	/**
	 * Start and end tags capture the transcription id, as in <deb id="x">. Any line that contains
	 * one is treated as a tag line.
	 */
	private static Pattern transcriptionBegin = Pattern.compile("<deb id=\"([^\"]+)\">");
	private static Pattern transcriptionEnd = Pattern.compile("<fin id=\"([^\"]+)\">");

	private AnneTranscriptions currentTranscriptions;
	private AnneConfiguration config;
	public static String TRANSCRIBER_EXTENSION = "trs";

	public Preprocessor(AnneConfiguration config) {
		this.config = config;
	}

	private String transcriptionStarting(String s) {
		Matcher m = transcriptionBegin.matcher(s);
		if(m.find()) {
			return m.group(1);
		}
		return null;
	}

	private String transcriptionEnding(String s) {
		Matcher m = transcriptionEnd.matcher(s);
		if(m.find()) {
			return m.group(1);
		}
		return null;
	}

	public void preprocess(File f) throws IOException, AnneException, JDOMException {
		String suf = "";
		// Matches any path ending in "trs", with or without a dot.
		if (f.getCanonicalPath().endsWith(TRANSCRIBER_EXTENSION)) {
			TranscriptionFormatter.transcriberToValibel(f.getAbsolutePath());
			suf = ".val";
		}
		String filename = f.getAbsolutePath()+suf;
		System.out.println("Preprocessing " + filename + "...");
		BufferedReader input = new BufferedReader(new InputStreamReader(new FileInputStream(filename),"UTF-8"));
		String line;
		// Each call discards the transcriptions from an earlier call, so write only sees the last
		// file preprocessed.
		currentTranscriptions = new AnneTranscriptions();
		OverlappingExtractor extractor = new OverlappingExtractor();
		// All four resource files must be set in the configuration, and they are reloaded on every
		// call.
		StopWords stopWords = new StopWords(config.getInserts().getAbsolutePath());
		WordClasses wordClasses = new WordClasses(config.getClasses().getAbsolutePath());
		MetaAnnotation metaAnnotation = new MetaAnnotation(config.getMeta().getAbsolutePath());
		EuhClass euhClass = new EuhClass(config.getEuh().getAbsolutePath());
		DisfluencyMatcher disMatcher = new DisfluencyMatcher(stopWords,wordClasses,euhClass);
		SlotTokenizer tokenizer = new SlotTokenizer(metaAnnotation);
		boolean inTrans = false;
		// i indexes the next slot of the current transcription. It matches the slots because
		// extract adds them in the same order as the strings it returns.
		int i=0;
		int wordCount=0;
		try {
			while((line = input.readLine())!=null) {
				if(line.isEmpty()) throw new AnneException("There is an empty turn!");
				String startId = transcriptionStarting(line);
				// A line is a start tag, an end tag or a turn, and the start tag is tested first.
				if(startId ==null) {
					String endId = transcriptionEnding(line);
					if(endId ==null) {
						if(!inTrans) throw new AnneException("The transcription did not start with appropriate tag");
						Transcription currentTranscription = currentTranscriptions.getCurrentTranscription(); 
						List<String> slots = extractor.extract(line,currentTranscription);
						for(String sl:slots) {
							Slot slot = currentTranscription.getSlot(i);
							slot.setId(i);
							tokenizer.tokenize(sl, slot);
							disMatcher.annotate(slot);
							i++;
							// wordCount is a total over every transcription in the file.
							wordCount+=slot.getWordPositions().size();
						}
						continue;
					}
					// An end tag resets the slot index and the extractor, because the extractor's
					// slot counters and open-span state belong to one transcription.
					inTrans = false;
					i = 0;
					extractor = new OverlappingExtractor();
					continue;
				}
				// A start tag inside an open transcription is rejected.
				if (inTrans) throw new AnneException("A transcription cannot start before another one stops");
				currentTranscriptions.add(new Transcription(startId));
				inTrans = true;
			}
		} finally {
			input.close();
		}
		System.out.println("trabscription word count:" + wordCount);
	}

	public void write(String filename) {
		// Uses the same suffix rule as preprocess, so a.trs gives a.trs.val.snt and a.trs.val.txt.
		if(filename.endsWith(TRANSCRIBER_EXTENSION)) {
			filename = filename + ".val";
		}
		System.err.println("Annotating and writing in " + filename + ".snt ...");
		TranscriptionsFilterForElag elagFilter = new TranscriptionsFilterForElag(currentTranscriptions);
		elagFilter.write(filename + ".snt");
		System.err.println("Annotating and writing in " + filename + ".txt ...");
		SimpleTranscriptionWriter simpleWriter = new SimpleTranscriptionWriter(currentTranscriptions);
		simpleWriter.write(filename + ".txt");
		System.err.println("Done.");
	}
}

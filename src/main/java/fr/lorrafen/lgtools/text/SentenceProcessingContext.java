package fr.lorrafen.lgtools.text;

import fr.lorrafen.lgtools.parsing.ParseTree;

import java.util.Map;

/**
 * What the property extractors see of one sentence: its lexical FST, and its tagged and parsed
 * forms when the text has them (else null).
 */
public class SentenceProcessingContext {

	private final SentenceFst sentenceFst;
	private final Sentence<TaggedElement> taggedSentence;
	private final ParseTree parsedSentence;
	private final String lang;
	private final Map<String, SentenceFst> processOutputs;

	public SentenceProcessingContext(SentenceFst sentenceFst, Sentence<TaggedElement> taggedSentence,
			ParseTree parsedSentence, String lang, Map<String, SentenceFst> processOutputs) {
		this.sentenceFst = sentenceFst;
		this.taggedSentence = taggedSentence;
		this.parsedSentence = parsedSentence;
		this.lang = lang;
		this.processOutputs = processOutputs;
	}

	public SentenceFst getSentenceFst() {
		return sentenceFst;
	}

	public Sentence<TaggedElement> getTaggedSentence() {
		return taggedSentence;
	}

	public ParseTree getParsedSentence() {
		return parsedSentence;
	}

	public String getLang() {
		return lang;
	}
}

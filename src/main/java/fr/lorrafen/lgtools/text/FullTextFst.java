/*
 * Loads a word-graph file for a whole text into memory as one SentenceFst per raw-text sentence.
 * The word count is computed once after loading.
 */
package fr.lorrafen.lgtools.text;

import fr.lorrafen.lgtools.tagging.ManualWeight;
import fr.lorrafen.lgtools.tagging.lex.InternalTagset;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Représente un graphe de mots d'un texte, pour stocker toutes les analyses morphologiques
 * d'un texte brut.
 *
 */
public class FullTextFst extends TextFst {
	
	private final List<SentenceFst> sentences;
	private final int wordCount;
	
	public FullTextFst(Reader reader, InternalTagset tagset, RawText text, ManualWeight weights) throws IOException {
		sentences = new LinkedList<SentenceFst>();
		BufferedReader r = new BufferedReader(reader);
		
		r.read(); // skips the first character
		// A non-numeric header line throws NumberFormatException. The number of sentence graphs
		// read is set by the raw text, not by this value.
		Integer.parseInt(r.readLine()); //nb of sentence, not used
		
		// Every SentenceFst reads its own part from the shared reader, so the graphs must be read
		// in the same order as the raw sentences.
		for (Sentence<String> sentence : text) {
			addSentence(new SentenceFst(r, tagset, sentence, weights));
		}
		// The word count is the sum of token counts over all graphs. Storing it here means
		// getWordCount does not walk the list.
		wordCount = countWords();
	}
	
	private int countWords() {
		int i = 0;
		
		for (SentenceFst s : sentences) {
			i += s.getTokens().size();
		}
		
		return i;
	}
	
	@Override
	public Iterator<SentenceFst> iterator() {
		return sentences.iterator();
	}

	public void addSentence(SentenceFst sentence) {
		sentences.add(sentence);
	}

	@Override
	int getSentenceCount() {
		return sentences.size();
	}

	@Override
	int getWordCount() {
		return wordCount;
	}

	
}

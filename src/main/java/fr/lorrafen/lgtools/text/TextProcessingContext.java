/*
 * Walks several per-sentence sources in lockstep and yields one SentenceProcessingContext per
 * step. The FST text is required, while the tagged text and the treebank may be null, which leaves
 * the matching slot null in every context. Each named process output is read alongside, and its
 * current sentence is put in a fresh map under the same name. Sentences are matched by position
 * only, and iteration ends as soon as any source runs out.
 */
package fr.lorrafen.lgtools.text;

import fr.lorrafen.lgtools.parsing.ParseTree;
import fr.lorrafen.lgtools.parsing.Treebank;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TextProcessingContext implements Iterable<SentenceProcessingContext> {
    final private TextFst textFst;
    final private TaggedText taggedText;
    final private Treebank treebank;
    final private String lang;
    final private Map<String, TextFst> processOutputs;

    public TextProcessingContext(TextFst textFst, TaggedText taggedText, Treebank treebank, String
            lang, Map<String, TextFst> processOutputs) {
        this.textFst = textFst;
        this.taggedText = taggedText;
        this.treebank = treebank;
        this.lang = lang;
        this.processOutputs = processOutputs;
    }

    @Override
    public Iterator<SentenceProcessingContext> iterator() {
        return new Iterator<SentenceProcessingContext>() {
            // Every iterator() call creates new source iterators, so each traversal starts again
            // from the first sentence.
            final Iterator<SentenceFst> itFst = textFst.iterator();
            final Iterator<Sentence<TaggedElement>> itTagged = taggedText == null? null : taggedText.iterator();
            final Iterator<ParseTree> itParsed = treebank == null? null : treebank.iterator();
            final Map<String, Iterator<SentenceFst>> itProcesses;

            {
                // processOutputs must not be null; an empty map adds no source.
                itProcesses = new HashMap<>();
                for(String name : processOutputs.keySet())
                    itProcesses.put(name, processOutputs.get(name).iterator());
            }

            @Override
            public boolean hasNext() {
                // An absent source counts as never exhausted, so it never ends the iteration.
                boolean hasNextTagged = itTagged == null;
                boolean hasNextParsed = itParsed == null;
                boolean hasN = true;

                if(itTagged != null)
                    hasNextTagged = itTagged.hasNext();
                if(itParsed != null)
                    hasNextParsed = itParsed.hasNext();
                for(String name : itProcesses.keySet()) {
                    if(!itProcesses.get(name).hasNext())
                        hasN = false;
                }

                // With 5 FST sentences and 3 tagged sentences, only 3 contexts are produced.
                return hasN && itFst.hasNext() && hasNextTagged && hasNextParsed;
            }

            @Override
            public SentenceProcessingContext next() {
                // next() does not check hasNext(), so an exhausted source throws from its own
                // iterator.
                Sentence<TaggedElement> taggedSentence = itTagged == null? null : itTagged.next();
                ParseTree parsedSentence = itParsed == null? null : itParsed.next();
                Map<String, SentenceFst> map = new HashMap<>();
                for(String name : itProcesses.keySet()) {
                    map.put(name, itProcesses.get(name).next());
                }
                return new SentenceProcessingContext(itFst.next(), taggedSentence, parsedSentence, lang, map);
            }

            // Removal is ignored and no source is changed.
            @Override
            public void remove() {
            }
        };
    }
}

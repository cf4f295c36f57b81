/*
 * Iterable text of SentenceFst items that reports sentence and word counts.
 */
package fr.lorrafen.lgtools.text;

public abstract class TextFst implements Iterable<SentenceFst>{
    abstract int getSentenceCount();
    abstract int getWordCount();
}

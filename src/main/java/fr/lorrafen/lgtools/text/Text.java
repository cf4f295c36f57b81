package fr.lorrafen.lgtools.text;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Représente un texte (séquence de <code>Sentence</code>)
 */
public abstract class Text<T> implements Iterable<Sentence<T>> {

    /**
     * Liste des phrases du texte
     */
    private final List<Sentence<T>> sentences = new LinkedList<Sentence<T>>();
    /**
     * chemin du fichier du texte
     */
    private String textFilePath;

    /**
     * @param textPath le chemin du texte stocké sur le disque dur.
     */
    protected Text(String textPath) {
        this.textFilePath = textPath;
    }

    public String getTextFilePath() {
        return textFilePath;
    }

    public void setTextFilePath(String textFilePath) {
        this.textFilePath = textFilePath;
    }

    @Override
    public Iterator<Sentence<T>> iterator() {
        // Every call delegates to the sentence list, so remove() through this iterator removes the
        // sentence from the text.
        return new Iterator<Sentence<T>>() {
            Iterator<Sentence<T>> iterator = sentences.iterator();

            @Override
            public boolean hasNext() {
                return this.iterator.hasNext();
            }

            @Override
            public Sentence<T> next() {
                return this.iterator.next();
            }

            @Override
            public void remove() {
                this.iterator.remove();
            }
        };
    }

    /**
     * Ajoute une <code>Sentence</code> au <code>Text</code>
     *
     * @param sentence le <code>Sentence</code> représentant la phrase
     */
    public void addSentence(Sentence<T> sentence) {
        this.sentences.add(sentence);
    }

    /**
     * Récupère le nombre de phrases
     *
     * @return le nombre de <code>Sentence</code>
     */
    public int sentenceCount() {
        return this.sentences.size();
    }

    /**
     * Récupère le nombre de mots total dans le <code>Text</code>
     *
     * @return le nombre du mots
     */
    public int size() {
        // Counts the words of all sentences; an empty text gives 0.
        int cnt = 0;
        for(Sentence<T> s : sentences) {
            cnt += s.size();
        }
        return cnt;
    }

    /**
     * Sauvegarde le <code>Text</code> sur le fichier
     *
     * @param filename le chemin du fichier
     * @throws java.io.IOException
     */
    public void save(String filename) throws IOException {
        // Files are written as UTF-8 unless another charset is given.
        save(filename, "UTF-8");
    }

    /**
     * Sauvegarde le <code>Text</code> sur le fichier en encodant les caractères avec <code>charset</code>
     *
     * @param filename le chemin du fichier
     * @param charset  l'encodage des caractères
     * @throws java.io.IOException
     */
    public abstract void save(String filename, String charset) throws IOException;
}

package fr.lorrafen.lgtools.text;

import edu.berkeley.nlp.syntax.Tree;

import fr.lorrafen.lgtools.parsing.ParseTree;
import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.tagging.lex.StandardTagParser;
import fr.lorrafen.lgtools.tagging.lex.Tag;
import fr.lorrafen.lgtools.tagging.lex.TagParser;
import fr.lorrafen.lgtools.tagging.lex.Tagset;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fabrique des <code>TaggedText</code> à partir de fichiers textes.
 */
public class TaggedTextFactory {

    /**
     * Permet de transformer les tags dans un format standard.
     */
    private static final TagParser STANDARD_TAG_PARSER = new StandardTagParser();

    /**
     * Matches one leaf "(LABEL word)": the label has no space or '(' and the word has no
     * parentheses, so inner nodes that hold other brackets never match.
     */
    private static final Pattern TOKENIZER = Pattern.compile("\\(([^ (]+) ([^()]+)\\)");

    /**
     * Builds one sentence from one bracketed line, in leaf order; a line with no leaf gives an
     * empty sentence.
     */
    private static Sentence<TaggedElement> createTaggedSentenceFromCONLL(String line, Tagset tagset) {
        Sentence<TaggedElement> sentence = new Sentence<>();

        Matcher m = TOKENIZER.matcher(line);
        while(m.find()) {
            // Keeps only the part before the first '-', e.g. "NP-SUJ" gives "NP"; a label with no
            // '-' is kept whole.
            String tag = m.group(1).split("-")[0];
            sentence.add(new TaggedElement(m.group(2), STANDARD_TAG_PARSER.parse(tag, tagset)));
        }

        return sentence;
    }

    /**
     * Construit un <code>TaggedText</code> à partir d'un fichier au format CONLL (une phrase par ligne).
     *
     * @param filename le chemin du fichier
     * @param encoding l'encodage du fichier (en général "utf-8")
     * @param tagset   le tagset utilisé dans le fichier
     * @return le <code>TaggedText</code> construit
     * @throws java.io.IOException
     */
    public static FullTaggedText createTaggedTextFromCONLL(String filename, String encoding, Tagset tagset) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), encoding));
        FullTaggedText text = new FullTaggedText(tagset);
        String line;
        try {
            while((line = reader.readLine()) != null) {
                // Blank lines separate nothing here and would only add empty sentences, so they are
                // skipped.
                if(line.equals("")) continue;
                Sentence<TaggedElement> sentence = createTaggedSentenceFromCONLL(line, tagset);
                text.addSentence(sentence);
            }
        } finally {
            reader.close();
        }

        return text;
    }

    /**
     * Transforme le <code>TaggedText</code> en mettant des étiquettes IOB à la place d'un token si ce dernier est une
     * unité multi-lexèmes. Par exemple "à_priori" donne :  "à/@B@" et "priori/@I@".
     *
     * Note : le tagset doit être le même que le tagset du <code>TaggedText</code>
     *
     * @return le <code>TaggedText</code> décomposé
     * @throws java.io.IOException
     */
    public static TaggedText createDecomposedTaggedText(TaggedText tt, Tagset tagset) throws IOException {
        TaggedText res = new FullTaggedText(tagset);
        for(Sentence<TaggedElement> sentence : tt) {
            Sentence<TaggedElement> newSentence = new Sentence<>();
            newSentence.setWeight(sentence.getWeight());
            for(TaggedElement e : sentence.getSequence()) {
                String w = e.getLexicalValue();
                Tag tag = e.getTag();
                int i = 0;
                // A word without '_' gives a single @B@ piece; "a__b" gives an empty middle piece,
                // and trailing '_' add no piece.
                for(String tok : w.split("_")) {
                    // Each piece gets its own copy of the tag so the added IOB category does not
                    // change the source element.
                    Tag t = new Tag(tag);
                    if(i == 0) t.addCat("@B@");
                    else t.addCat("@I@");
                    newSentence.add(new TaggedElement(tok, t));
                    i++;
                }
            }
            res.addSentence(newSentence);
        }
        return res;
    }

    /**
     * Recompose une phrase de <code>TaggedText</code> lorsque les unités mulit-lex sont décomposées.
     *
     * @param s                 le <code>TaggedText</code>
     * @param tagset            le tagset du texte
     * @param removeMWSeparator supprime les '_' des mots
     * @param withEmptyUnit     accepte les unités sans étiquette IOB
     * @return une phrase <code>TaggedText</code> recomposée
     */
    public static Sentence<TaggedElement> recomposeTaggedTextSentence(Sentence<TaggedElement> s, Tagset tagset,
                                                                      boolean removeMWSeparator, boolean withEmptyUnit) {
        Sentence<TaggedElement> sentence = new Sentence<>();
        sentence.setWeight(s.getWeight());

        boolean isInMW = false;
        String currentWord = "";
        // Walks backwards so that @I@ pieces collect in currentWord until the @B@ that opens them,
        // e.g. "à/@B@ priori/@I@" becomes "_priori", then "à_priori".
        for(int pos = s.getSequence().size() - 1; pos >= 0; pos--) {
            Tag tag = s.get(pos).getTag();
            String word = s.get(pos).getLexicalValue();
            // Only '_' inside a piece are removed; the '_' that joins pieces is still added below.
            if(removeMWSeparator) word = word.replaceAll("_", "");

            if(tag != null) {
                String iob = tag.getValue("@IOB@");

                // Only POS categories are copied, so the IOB mark is dropped from the recomposed
                // element.
                Tag newTag = new Tag(tagset);
                for(String c : tag.getCategories("POS")) newTag.addCat(c);

                if(iob.equals("@I@")) {
                    isInMW = true;
                    currentWord = "_" + word + currentWord;

                    // An @I@ at the start has no @B@ before it, so the pending word is output as
                    // is, without its leading '_'.
                    if(pos == 0) {
                        // le premier mot est toujours un '@B@', c'est donc qd même bizarre
                        currentWord = currentWord.substring(1);
                        sentence.addFirst(new TaggedElement(currentWord, newTag));
                    }

                } else {
                    // test si l'étiquette IOB est vide
                    if(iob.isEmpty()) {
                        // An unmarked piece inside a unit is joined to it; outside a unit it
                        // becomes its own element tagged $EMPTY$.
                        if(withEmptyUnit) {
                            if(isInMW) {
                                currentWord = "_" + word + currentWord;
                                continue;
                            } else {
                                newTag = new Tag("$EMPTY$", tag.getTagset());
                            }
                        } else {
                            // Without withEmptyUnit, any element with an empty IOB mark stops the
                            // whole recomposition.
                            throw new RuntimeException("Tags should be in the IOB format!!");
                        }
                    }

                    currentWord = word + currentWord;
                    isInMW = false;
                    sentence.addFirst(new TaggedElement(currentWord, newTag));
                    // Cleared after each output so the next unit starts from nothing.
                    currentWord = "";
                }
            } else {
                // An untagged element absorbs any pending @I@ pieces and is output with a null
                // tag.
                sentence.addFirst(new TaggedElement(word + currentWord, null));
                currentWord = "";
            }
        }

        return sentence;
    }

    /**
     * Recompose un <code>TaggedText</code> lorsque les unités mulit-lex sont décomposées.
     *
     * @param text              un <code>TaggedText</code>
     * @param removeMWSeparator supprime les '_' des mots
     * @return un <code>TaggedText</code> recomposé
     */
    public static TaggedText recomposeTaggedText(TaggedText text, boolean removeMWSeparator) {
        return recomposeTaggedText(text, removeMWSeparator, false);
    }

    /**
     * Recompose un <code>TaggedText</code> lorsque les unités mulit-lex sont décomposées.
     *
     * @param text              un <code>TaggedText</code>
     * @param removeMWSeparator supprime les '_' des mots
     * @param withEmptyUnit     accepte les unités sans étiquette IOB
     * @return un <code>TaggedText</code> recomposé
     */
    public static TaggedText recomposeTaggedText(TaggedText text, boolean removeMWSeparator, boolean withEmptyUnit) {
        TaggedText res = new FullTaggedText(text.getTagset());
        for(Sentence<TaggedElement> sentence : text) {
            res.addSentence(recomposeTaggedTextSentence(sentence, text.getTagset(), removeMWSeparator, withEmptyUnit));
        }
        return res;
    }

    /**
     * Découpe le texte en dix parties de tailles voisines.
     *
     * @param text le Fulltagged text
     * @return la liste des parties
     */
    public static List<FullTaggedText> split(FullTaggedText text) {
        // Example: 95 sentences give freq 10 and ten parts, the last with 5; 100 give freq 11,
        // nine parts of 11 and one of 1.
        int N = 10;
        List<FullTaggedText> res = new ArrayList<>(N);
        int max = text.sentenceCount();
        // The +1 keeps freq at least 1, so 5 sentences give five parts of one, and an empty text
        // gives an empty list.
        int freq = max/N + 1;
        int cnt = 0;
        FullTaggedText curr = null;
        for(Sentence<TaggedElement> s : text) {
            if(cnt % freq == 0) {
                curr = new FullTaggedText(text.getTagset());
                res.add(curr);
            }
            curr.addSentence(s);
            cnt++;
        }
        return res;
    }

    /**
     * Concatène les textes de la liste, sauf ceux dont l'indice figure dans <code>removes</code>.
     *
     * @param texts   les parties du corpus
     * @param tagset  le tagset du texte construit
     * @param removes les indices des parties à exclure
     * @return le texte concaténé
     */
    public static FullTaggedText constructValidationTrainCorpus(List<FullTaggedText> texts, Tagset tagset, int... removes) {
        List<FullTaggedText> copy = new ArrayList<>(texts);
        // Sorts the caller's array in place; removing from the highest index down keeps the lower
        // indices valid.
        Arrays.sort(removes);
        for(int i = removes.length - 1; i >= 0; i--) {
            int rem = removes[i];
            // An index outside the list throws IndexOutOfBoundsException.
            copy.remove(rem);
        }
        FullTaggedText res = new FullTaggedText(tagset);
        for(FullTaggedText tt : copy) {
            for(Sentence<TaggedElement> s : tt) {
                res.addSentence(s);
            }
        }
        return res;
    }

    /**
     * Transforme une phrase parsée en une phrase chunkée.
     *
     * @param tree     l'arbre de la phrase
     * @param tagset   le tagset du texte
     * @param ponctTag l'étiquette de ponctuation
     * @return la phrase chunkée
     */
    public static Sentence<TaggedElement> createChunkedSentence(ParseTree tree, Tagset tagset, String ponctTag) {
        Sentence<TaggedElement> sentence = new Sentence<>();

        // Expects each leaf to sit under a POS node, itself under a chunk node.
        for(Tree<String> s : tree.getTerminals()) {
            Tree<String> pos = tree.getParent(s);
            Tree<String> ch = tree.getParent(pos);

            Tag t = new Tag(tagset);
            t.addCat(ch.getLabel());
            // A word opens the chunk (@B@) only when its POS node is the first child of the chunk
            // node.
            t.addCat(ch.getChildren().indexOf(pos) == 0? "@B@": "@I@");

            // Punctuation ignores its chunk and always opens a chunk of its own.
            if(pos.getLabel().equals(ponctTag)) {
                t = new Tag(tagset);
                t.addCat(ponctTag);
                t.addCat("@B@");
            }

            sentence.add(new TaggedElement(s.getLabel(), t));
        }

        return sentence;
    }

    /**
     * Construit un texte chunké à partir d'un corpus parsé.
     *
     * @param treebankPath le chemin du corpus parsé
     * @return le texte chunké
     * @throws UnsupportedEncodingException
     * @throws FileNotFoundException
     */
    public static TaggedText createChunkedText(String treebankPath, Tagset tagset, String ponctTag) throws UnsupportedEncodingException, FileNotFoundException {
        TaggedText tt = new FullTaggedText(tagset);
        Treebank treebank = new Treebank(treebankPath);
        for(ParseTree tree : treebank) {
            tt.addSentence(createChunkedSentence(tree, tagset, ponctTag));
        }
        return tt;
    }
}

/*
 * Tags a transcribed spoken French corpus and measures how disfluencies fall inside multiword
 * expressions. main preprocesses the transcript into a SpokenText and tags its cleaned text.
 * filterMW then stars the tokens covered by multi-token dictionary matches, and postprocess
 * reinserts each disfluency as an EMPTY(label) element. adjust glues a disfluency onto the
 * multiword that follows it, and count tallies the results. The static JadtScore and JadtDistrib
 * fields are shared counters that only count fills and prints, so they accumulate across calls.
 */
package fr.lorrafen.lgtools.app;

import fr.lorrafen.lgtools.distagger.AnneConfiguration;
import fr.lorrafen.lgtools.distagger.Preprocessor;
import fr.lorrafen.lgtools.tagging.LGTaggerConfig;
import fr.lorrafen.lgtools.tagging.LGTaggerConstants;
import fr.lorrafen.lgtools.tagging.LGTaggerParameters;
import fr.lorrafen.lgtools.tagging.impl.LGTagger;
import fr.lorrafen.lgtools.tagging.impl.LGTaggerFactory;
import fr.lorrafen.lgtools.tagging.impl.Utils;
import fr.lorrafen.lgtools.tagging.lex.Dico;
import fr.lorrafen.lgtools.tagging.lex.InternalTagset;
import fr.lorrafen.lgtools.tagging.lex.LookupMatch;
import fr.lorrafen.lgtools.tagging.lex.Tag;
import fr.lorrafen.lgtools.tagging.lex.Tagset;
import fr.lorrafen.lgtools.tagging.nlp.UnitexProcess;
import fr.lorrafen.lgtools.text.FullTaggedText;
import fr.lorrafen.lgtools.text.LightRawText;
import fr.lorrafen.lgtools.text.RawText;
import fr.lorrafen.lgtools.text.Sentence;
import fr.lorrafen.lgtools.text.TaggedElement;
import fr.lorrafen.lgtools.text.TaggedText;
import fr.lorrafen.lgtools.text.TaggedTextFactory;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Jadt2012 {
    /**
     * Matches a whole token of the form EMPTY(label) where the label holds no closing parenthesis;
     * group 1 captures the label, which getDisfluencies collects.
     */
    private static Pattern DISF_PATT = Pattern.compile("^EMPTY\\(([^)]+)\\)$");
    /**
     * Counters printed by count: each JadtScore sums a numerator and a denominator, and each
     * JadtDistrib counts labels. The DIC ones receive only multiword elements that pass isInDico.
     */
    private static JadtScore startingDisScore = new JadtScore("STARTING");
    private static JadtDistrib startingDisDistrib = new JadtDistrib("STARTING TYPE");
    private static JadtScore stdScore = new JadtScore("STD");
    private static JadtScore disInDicMweScore = new JadtScore ("DIS IN DIC MWE");
    private static JadtScore dicMweScore = new JadtScore("DIC MWE");
    private static JadtDistrib dicMweLengthScores = new JadtDistrib("dic mwe length");
    private static JadtDistrib disDicMweLengthScores = new JadtDistrib("disf dic mwe length");
    private static JadtDistrib dicTypeScores = new JadtDistrib("dic mwe cat");
    private static JadtDistrib disDicTypeScores = new JadtDistrib("disfl dic mwe cat");
    private static JadtDistrib stdDist = new JadtDistrib("STD DIST");
    private static JadtDistrib dicMweDist = new JadtDistrib("DIC MWE DIST");
    private static JadtScore dicStartingDisfScore = new JadtScore("DIC STARTING DISF IN MWE");
    private static JadtScore dicInternalDisfScore = new JadtScore("DIC INTERNAL DISF IN MWE");
    private static JadtScore dicBothDisfScore = new JadtScore("DIC BOTH DISF IN MWE");

    /**
     * Returns the match reaching furthest to the right. On equal end positions the earliest in the
     * list wins, and an empty list yields null.
     */
    private static LookupMatch longestMatch(List<LookupMatch> matches) {
        int lastPos = -1;
        LookupMatch lm = null;
        for (LookupMatch m : matches) {
            if (m.getEndPosition() > lastPos) {
                lastPos = m.getEndPosition();
                lm = m;
            }
        }
        return lm;
    }

    private static boolean isDisfluency(String unit) {
        return DISF_PATT.matcher(unit).matches();
    }
    
    /**
     * Runs the Unitex dictionary over the text, saved as a temporary raw file, and rebuilds each
     * sentence element by element. Tokens covered by a match spanning several tokens are copied
     * with a leading * and keep their own tag; other elements are copied unchanged. The loop
     * consumes one lookup list per token, keeping it aligned with the old tagged sentence through
     * pos.
     */
    private static TaggedText filterMW(TaggedText text, List<String> rsrcs, Tagset tagset) throws IOException, InterruptedException {
        UnitexProcess p = Utils.createUnitexProcess();
        String filename = "/tmp/mine";
        RawText t = new LightRawText(text);
        t.saveForUnitex(filename,"UTF-8");
        Dico dic = p.getTextDico(filename,"French",rsrcs,"dlc","UTF-8",tagset);
        System.err.println(rsrcs);
        TaggedText tt = new FullTaggedText(tagset);
        Iterator<Sentence<TaggedElement>> it = text.iterator();
        for (Sentence<String> s : t) {
            Sentence<TaggedElement> ts = new Sentence<TaggedElement>();
            Sentence<TaggedElement>  old = it.next();
            tt.addSentence(ts);
            int pos = 0;
            Iterator<List<LookupMatch>> lit = dic.lookup(s.getSequence()).iterator();
            while (lit.hasNext()) {
                LookupMatch m = longestMatch(lit.next());
                // A missing match, or one whose start and end coincide, covers a single token, so
                // the original element is kept as is.
                if (m == null || m.getEndPosition() - m.getStartPosition() == 0) {
                    ts.add(old.get(pos));
                    pos++;
                } else {
                    // The span is inclusive: a match from 3 to 5 stars tokens 3, 4 and 5. The
                    // lookup lists of positions 4 and 5 are skipped, so the next iteration handles
                    // position 6.
                    for (int i = 0; i <= m.getEndPosition() - m.getStartPosition(); i++) {
                        ts.add(new TaggedElement("*"+old.get(pos).getLexicalValue(),old.get(pos).getTag()));
                        pos++;
                        if (i < m.getEndPosition() - m.getStartPosition()) {
                            lit.next();
                        }
                    }
                }
            }
        }
        return tt;
    }
    
    /**
     * Rebuilds each sentence from the spoken text's words. At a position listed among the
     * sentence's disfluency indexes an EMPTY element is created; elsewhere the next tagged element
     * is taken. The tagged sentence must therefore hold exactly one element per non-disfluency
     * word. Disfluency words starting with @ produce no element at all.
     */
    private static TaggedText postprocess(SpokenText text, TaggedText tt) {
        Tagset tagset = new InternalTagset(tt.getTagset());
        TaggedText res = new FullTaggedText(tagset);
        Iterator<List<Integer>> dit = text.getDisfluencies().iterator();
        Iterator<Sentence<TaggedElement>> stit = tt.iterator();
        for (Sentence<String> s : text.getText()) {
            Sentence<TaggedElement> sentence = new Sentence<TaggedElement>();
            res.addSentence(sentence);
            Iterator<TaggedElement> tit = stit.next().iterator();
            Iterator<Integer> it = dit.next().iterator();
            // Indexes are consumed one at a time against an increasing pos, so they must come in
            // ascending order; -1 means none remain.
            int curr =  it.hasNext() ? it.next() : -1; 
            int pos = 0;
            for (String w : s) {
                if (curr == pos) {
                    if (!s.get(pos).startsWith("@")) {
                        Tag t = new Tag("$EMPTY$",tagset);
                        // The label put inside EMPTY(...) is the second $-separated field of the
                        // word, so every disfluency word reaching here needs at least one $.
                        String tab[] = w.split("\\$");
                        TaggedElement e = new TaggedElement("EMPTY(" + tab[1] + ")",t);
                        sentence.add(e);
                    }
                    curr =  it.hasNext() ? it.next() : -1;
                } else {
                    TaggedElement e = tit.next();
                    sentence.add(e);
                }
                pos++;
            }
        }
        return res;
    }
    
    /**
     * True only when e1 is an EMPTY(...) disfluency and e2 is a multiword, that is, contains an
     * underscore. A null e2, at the end of a sentence, never merges.
     */
    private static boolean hasToBeMerged(TaggedElement e1, TaggedElement e2) {
        if (e2 == null) {
            return false;
        }
        if (e2.getLexicalValue().contains("_") && e1.getLexicalValue().startsWith("EMPTY(") && e1.getLexicalValue().endsWith(")")) {
            return true;
        }
        return false;
    }
    
    /**
     * Positions, among the underscore-separated tokens of w, of the tokens that are not
     * disfluencies; for EMPTY(x)_a_b this gives [1, 2].
     */
    private static List<Integer> getWordIndexesInMW(String w) {
        int pos = 0;
        List<Integer> list = new LinkedList<Integer>();
        for (String t : getTokens(w)) {
            if (!isDisfluency(t)) {
                list.add(pos);
            }
            pos++;
        }
        return list;
    }
    
    /**
     * Number of leading disfluency tokens, read as the index of the first ordinary token; a word
     * made only of disfluencies gives 0.
     */
    private static int countStartingDisfluency(String w) {
        List<Integer> list = getWordIndexesInMW(w);
        if (list.isEmpty()) {
            return 0;
        }
        return list.get(0);
    }
    
    /**
     * Returns 0 exactly when the ordinary tokens are contiguous. Each mismatch between an index
     * minus the gaps counted so far and its expected position adds one. The result therefore
     * reaches the number of internal disfluency tokens only when enough ordinary tokens follow:
     * [0, 3, 4, 5] gives 2, but [0, 3] gives 1.
     */
    private static int countInternalDisfluency(String w) {
        List<Integer> list = getWordIndexesInMW(w);
        if (list.isEmpty()) {
            return 0;
        }
        int cnt = 0;
        int pos = list.get(0);
        for (int i : list) {
            if (i - cnt != pos) {
                cnt++;
            }
            pos++;
        }
        return cnt;
    }
    
    private static String[] getTokens(String w) {
        return w.split("_");
    }
    
    private static int wordSize(String w) {
        return getTokens(w).length;
    }
    
    private static int cleanedWordSize(String w) {
        return wordSize(w) - getDisfluenciesCnt(w);        
    }
    
    private static int getDisfluenciesCnt(String w) {
        return getDisfluencies(w).size();
    }
    
    /**
     * True when every token either carries the * added by filterMW or is a disfluency, so a
     * multiword containing any unstarred ordinary token is left out.
     */
    private static boolean isInDico(String word) {
        for (String t : getTokens(word)) {
            if (!isDisfluency(t) && !t.startsWith("*")) {
                return false;
            }
        }
        return true;
    }
    
    private static boolean isMultiword(String word) {
        if (getTokens(word).length > 1) {
            return true;
        }
        return false;
    }
    
    private static List<String> getDisfluencies(String w) {
        List<String> list = new LinkedList<String>();
        for (String t : getTokens(w)) {
            Matcher m = DISF_PATT.matcher(t);
            if (m.matches()) {
                list.add(m.group(1));
            }
        }
        return list;
    }
    
    private static void addInDistrib(JadtDistrib dist, List<String> subnames) {
        for (String n : subnames) {
            dist.add(n);
        }
    }
    
    /**
     * Each call adds one to the denominator of all three scores and one to the numerator of at
     * most one. Both gets it when starting and internal disfluencies occur together; internal or
     * starting gets it only when that kind occurs alone, so the three count exclusive cases.
     */
    private static void fillInternalStartingDisfScores(boolean hasStarting, boolean hasInternal, JadtScore starting, JadtScore internal, JadtScore both) {
        if (hasStarting && hasInternal) {
            both.inc(1,1);
            starting.inc(0, 1);
            internal.inc(0,1);
        } else if (hasInternal) {
            both.inc(0,1);
            starting.inc(0, 1);
            internal.inc(1,1);
        } else if (hasStarting) {
            both.inc(0,1);
            starting.inc(1, 1);
            internal.inc(0,1);
        } else {
            both.inc(0,1);
            starting.inc(0, 1);
            internal.inc(0,1);           
        }
    }
    
    /**
     * For every element, stdScore and stdDist record its disfluencies against its token count.
     * Multiword elements that pass isInDico also feed the DIC counters, with lengths counted
     * without disfluency tokens. Everything is printed to standard error at the end.
     */
    private static void count(TaggedText t) {
        for (Sentence<TaggedElement> s : t) {
            for (TaggedElement e : s) {
                String w = e.getLexicalValue();
                String tag = e.getTag().getValue();
                int wordSize = wordSize(w);
                int disSize = getDisfluenciesCnt(w);
                List<String> disf = getDisfluencies(w);
                addInDistrib(stdDist, disf);
                stdScore.inc(disSize, wordSize);
                if (isMultiword(w)) {
                    int startingCnt = countStartingDisfluency(w);
                    int internalCnt = countInternalDisfluency(w);
                    boolean hasStarting = startingCnt == 0 ? false : true;
                    boolean hasInternal = internalCnt == 0 ? false : true;
                    boolean hasDisfluency = disSize == 0 ? false : true;
                    int cleanedWordSize = cleanedWordSize(w);
                    if (isInDico(w)) {
                        if (hasInternal || hasStarting) {
                            // Among dictionary multiwords with any starting or internal
                            // disfluency, this is the share of those disfluencies that lie before
                            // the first ordinary token. When a leading run exists, only its first
                            // label goes to startingDisDistrib.
                            startingDisScore.inc(startingCnt, internalCnt + startingCnt);
                            if (hasStarting) {
                                addInDistrib(startingDisDistrib,Arrays.asList(getDisfluencies(w).get(0)));
                            }
                        }
                        dicMweScore.inc(disSize,wordSize);
                        dicMweLengthScores.add(""+cleanedWordSize);
                        dicTypeScores.add(tag);
                        if (hasDisfluency) {
                            disDicMweLengthScores.add(""+cleanedWordSize);   
                            disDicTypeScores.add(tag);
                            // Adds all of this word's disfluencies over a denominator of one word,
                            // so the ratio is the mean number of disfluencies per disfluent
                            // dictionary multiword.
                            disInDicMweScore.inc(disSize, 1);
                        }
                        addInDistrib(dicMweDist,disf);
                        fillInternalStartingDisfScores(hasStarting, hasInternal, dicStartingDisfScore,dicInternalDisfScore,dicBothDisfScore);
                    }
                }
            }
        }
        stdScore.print();
        startingDisScore.print();
        startingDisDistrib.print();
        dicMweScore.print();
        disInDicMweScore.print();
        dicMweLengthScores.print();
        disDicMweLengthScores.print();
        dicTypeScores.print();
        disDicTypeScores.print();
        stdDist.print();
        dicMweDist.print();
        dicInternalDisfScore.print();
        dicStartingDisfScore.print();
        dicBothDisfScore.print();
    }
    
    /**
     * Merge concatenable elements.
     */
    private static TaggedText adjust(TaggedText tt, Tagset tagset) {
        TaggedText res = new FullTaggedText(tagset);
        for (Sentence<TaggedElement> s : tt) {
            Sentence<TaggedElement> sres = new Sentence<TaggedElement>();   
            res.addSentence(sres);
            for (int pos = 0; pos < s.size(); pos++) {
                TaggedElement e1 = s.get(pos);
                TaggedElement e2 = pos+1 == s.size() ? null : s.get(pos+1);
                // On a merge the disfluency is prefixed to the multiword, which keeps its tag, and
                // pos skips the consumed element: EMPTY(x) followed by a_b gives EMPTY(x)_a_b.
                // Since an EMPTY element holds no underscore, only the disfluency directly before
                // a multiword is merged.
                if (hasToBeMerged(e1, e2)) {
                    e1 = new TaggedElement(e1.getLexicalValue() + "_" + e2.getLexicalValue(), e2.getTag());
                    pos++;
                }
                sres.add(e1);
            }
        }
        return res;
    }
    
    /**
     * The preprocessor output is read back as a SpokenText. The tagger works on its clean text,
     * while postprocess later needs the same SpokenText to restore the disfluency positions.
     */
    public static void main(String args[]) throws Exception {
        String DDIR = LGTaggerConstants.LGTAGGER_PATH+File.separator+"French"+File.separator+"spoken";
        AnneConfiguration dconfig = new AnneConfiguration();
        dconfig.setClasses(new File(DDIR + File.separator + "autocorrections.txt"));
        dconfig.setEuh(new File(DDIR + File.separator + "euh.txt"));
        dconfig.setInserts(new File(DDIR + File.separator + "insertions.txt"));
        dconfig.setMeta(new File(DDIR + File.separator + "meta.txt"));
        dconfig.setOutDir(new File("/tmp"));
        File text = new File("/home/ladl/jdoe/data/refs/corpus/oral/corpusADok-corr.txt");
        dconfig.add(text);       
        Preprocessor prep = new Preprocessor(dconfig);
        prep.preprocess(text);
        prep.write(dconfig.getOutDir()+File.separator+"res.txt");
        SpokenText t = new SpokenText("/tmp/res.txt.txt");
        LGTaggerParameters parameters = new LGTaggerParameters();
        parameters.setDecomposedText(true);        
        String path = LGTaggerConstants.LGTAGGER_PATH;
        String SEP = File.separator;
        String modelPath = path+SEP+"French"+SEP+"models"+SEP+"oral-mwe";
        LGTaggerConfig config = new LGTaggerConfig(path+SEP+"French"+SEP+"config"+SEP+"default-mwe.cfg",false);
        parameters.setModel(modelPath);
        LGTagger tagger = LGTaggerFactory.createStandardSingleModelTagger(parameters);
        TaggedText tt = tagger.perform(t.getCleanText());
        Tagset tagset = new InternalTagset(config.getTagset());
        // filterMW works on the decomposed tagged text. That output is saved recomposed for
        // inspection, but postprocess still receives it decomposed, one element per clean word, as
        // its alignment requires.
        tt = filterMW(tt,config.getResources(),tagset);
        TaggedTextFactory.recomposeTaggedText(tt,false,false).save("/tmp/tagged.txt");
        tt = TaggedTextFactory.recomposeTaggedText(postprocess(t,tt),false,true);
        tt = adjust(tt,tagset);
        new LightRawText(tt).saveAsIs("/tmp/result.txt");
        // count runs on the adjusted text, so a disfluency merged into a multiword is counted
        // inside that multiword.
        count(tt);
    }
}

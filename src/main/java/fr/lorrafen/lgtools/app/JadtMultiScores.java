/*
 * Keeps one JadtScore per sub-name, created on its first increment and named as the parent name
 * followed by the sub-name in parentheses; print outputs them in sorted sub-name order.
 */
package fr.lorrafen.lgtools.app;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * We collect scores and print it nicely.
 */
public class JadtMultiScores {
    private final String name;
    private final Map<String,JadtScore> scores;
    
    public JadtMultiScores(String name) {
        scores = new HashMap<String,JadtScore>();
        this.name = name;
    }
    
    /**
     * A sub-name that is never incremented has no score and is never printed; later increments add
     * to both its count and its total.
     */
    public void increment(String subName, int cntInc, int totalInc) {
        JadtScore score = scores.get(subName);
        if (score == null) {
            score = new JadtScore(name+"("+subName+")");
            scores.put(subName,score);
        }
        score.inc(cntInc, totalInc);
    }
    
    public void print() {
        List<String> list = new LinkedList<String>(scores.keySet());
        Collections.sort(list);
        for (String subName : list) {
            scores.get(subName).print();
        }
    }
    
   
}

/*
 * Counts occurrences of string labels and prints, on standard error, each label's share of all
 * additions in sorted label order.
 */
package fr.lorrafen.lgtools.app;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Simple distribution (map value => occurrences count)
 */
public class JadtDistrib {
    private final String name;
    private final Map<String,Integer> map = new HashMap<String,Integer>();
    private int total = 0;
    
    public JadtDistrib(String name) {
        this.name = name;
    }
    
    public void add(String subName) {
        Integer val = map.get(subName);
        if (val == null) {
            val = 0;
        }
        map.put(subName, val+1);
        total++;
    }
    
    public void print() {
        List<String> list = new LinkedList<String>(map.keySet());
        Collections.sort(list);
        System.err.print(name);
        for (String subName : list) {
            // Percentages are taken over total, which counts every add including repeats: adding
            // a, a, b prints a at about 66.7% and b at about 33.3%.
            System.err.print(":"+subName+"("+JadtScore.percent(map.get(subName),total)+"%)");
        }
        System.err.println();
    }

}

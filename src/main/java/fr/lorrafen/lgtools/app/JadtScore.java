/*
 * Accumulates a count and a total, then prints both with the count as a percentage of the total.
 */
package fr.lorrafen.lgtools.app;

public class JadtScore {
    private int cnt = 0;
    private int totalCnt = 0;
    private final String name;
    
    public JadtScore(String name) {
        this.name = name;
    }
    
    void inc(int countInc, int totalCountInc) {
        cnt = cnt + countInc;
        totalCnt = totalCnt + totalCountInc;
    }
    
    /**
     * Because the division is done in double, a whole of 0 gives NaN or infinity rather than an
     * exception.
     */
    public static double percent(int part, int whole) {
        return  ((double)part)/((double)whole)*100.;        
    }
    
    void print() {
        System.err.println(name+": "+cnt+"/"+totalCnt+"/"+percent(cnt, totalCnt));
    }

}

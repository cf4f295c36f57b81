package fr.lorrafen.lgtools.text;

/**
 * Feature names used as keys in MultiFeaturedText. They must be distinct, because a duplicate name
 * shares one id. TOKEN is the name MultiFeaturedElement.getLexicalValue reads, so changing it
 * changes which column is the token.
 */
public class PropertyConstants {

    /** Value of a feature that holds */
    public static final String TRUE_VALUE = "+";

    /** Value of a feature that does not hold */
    public static final String FALSE_VALUE = "-";
    
    /**
     * Equal to FALSE_VALUE, so a default value reads the same as a feature that does not hold.
     */
    public static final String DEFAULT_VALUE = "-";

    /** Token */
    public static final String TOKEN = "w";

    /** Token in lowercase form */
    public static final String LOWERCASE = "lowercase";

    /** Contains an hyphen "-" */
    public static final String HAS_HYPHEN = "hasHyphen";

    /** Contains a digit */
    public static final String HAS_DIGIT = "hasDigit";

    /** Multiword */
    public static final String IS_MULTIWORD = "isMultiword";

    /** All uppercase */
    public static final String ALL_UPPERCASE = "allUppercase";

    /** Beggining of sentence */
    public static final String BOS = "BOS";

    /** First letter uppercase */
    public static final String IS_CAPITALIZED = "isCapitalized";

    /** lemma */
    public static final String LEMMA = "lemma";

    /** Simplified form */
    public static final String SIMPLIFICATION = "simplify";

    /** Contains a character sequence */
    public static final String CONTAINS = "contains";

    /** Ends with a character sequence */
    public static final String ENDS_WITH = "endsWith";

    /** Starts with a character sequence */
    public static final String STARTS_WITH = "startsWith";

    /** Equals a character sequence */
    public static final String EQUALS = "equals";

    public static final String SPH = "SPH";

    public static final String QUERY = "query";

    /** Before POS */
    public static final String BPOS = "BPOS";

    public static final String BPOSZ = "BPOSZ";

    /** Sequence at the begginning of the token */
    public static final String PREFIX = "prefix";

    /** Sequence at the end of the token */
    public static final String SUFFIX = "suffix";

    /** POS of the actual token (Previous, Current) or (Current, Next) */
    public static final String AC = "AC";

    /** BPOS and AC */
    public static final String ACZ = "ACZ";

    /** AC and CPOSC */
    public static final String ACC = "ACC";

    /** Actual token literal tag */
    public static final String TAG = "TAG";

    /** Syntactic tag */
    public static final String STAG = "STAG";
    
    /** Synrec tag */
    public static final String SYN = "SYN";
    
    /** Token before */
    public static final String PRE = "PRE";

    /** Chunk path constante */
    public static final String C_ANC = "CANC";

    /** Chunk path */
    public static final String ANC = "ANC";

    /** Values associated to token chunk label */
    public static final String CHUNK = "CHUNK";
    
    /** Values associated to token chunk label encoded in IOB format */
    public static final String CHUNK_IOB = "CHUNK_IOB";

    /** Multiword dictionary */
    public static final String MWE = "MWE";

    /** Multiword dictionary encoded in IOB format*/
    public static final String MWE_IOB = "MWE_IOB";

    /** Collocation frequency association score feature */
    public static final String COLL_SCORE = "CSCORE";

    /** Collocation frequency association candidate implicit structure (head+<i><POS label></i>) */
    public static final String COLL_STRUCT = "CSTRUCT";
    
    /** Collocation candidate encoded in IOB format */
    public static final String COLL_IOB = "CIOB";    

    /** Tagram feature POS */
    public static final String TGRAM = "TGRAM";

    /** Bigram feature POS +/- Bigram feature Values */
    public static final String BGRAM = "BGRAM";
}

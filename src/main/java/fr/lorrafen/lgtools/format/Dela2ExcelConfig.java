/*
 * Carries the six option values from Dela2Excel.parseArguments to the conversion steps: the input
 * and output file names, the input charset, the optional filter tag, the tagset configuration
 * file, and the language, which both the dictionary loader and the Tokenizer receive.
 */
package fr.lorrafen.lgtools.format;

/**
 * Immutable holder of the parsed options. tag is null when no filter was given, and encoding
 * defaults to "UTF-16LE".
 */
public class Dela2ExcelConfig {

    private final String delaFilename;
    private final String excelFilename;
    private final String encoding;
    private final String tag;
    private final String tagset;
    private final String lang;
    
    public Dela2ExcelConfig(String delaFilename, String excelFilename, String encoding, 
                            String tag, String tagset, String lang) {
	this.delaFilename = delaFilename;
	this.excelFilename = excelFilename;
	this.encoding = encoding;
	this.tag = tag;
	this.tagset = tagset;
	this.lang = lang;
    }
    
    public String getDelaFilename() {
	return delaFilename;
    }
    
    public String getExcelFilename() {
	return excelFilename;
    }
    
    public String getEncoding() {
	return encoding;
    }
    
    public String getTag() {
	return tag;
    }
    
    public String getTagset() {
	return tagset;
    }
    
    public String getLang() {
	return lang;
    }
}

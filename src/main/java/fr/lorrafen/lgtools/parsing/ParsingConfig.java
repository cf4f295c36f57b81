package fr.lorrafen.lgtools.parsing;

import fr.lorrafen.lgtools.tagging.LGTaggerConfig;
import fr.lorrafen.lgtools.tagging.impl.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Configuration class for the parsing package. Indicates the configuration files, the LGTagger model path
 * and the language of the input treebanks and text.
 *
 */
public class ParsingConfig {
    
    /**
     * Language parameter of the configuration file.
     */
    private static final String LANG = "LANG";
    
    /**
     * Output directory parameter of the configuration file.
     */
    private static final String OUTPUT_DIR = "OUTPUT_DIR";
    
    /**
     * LGTagger parameter of the configuration file.
     */
    private static final String LGTAGGER = "LGTAGGER";
    
    /**
     * Name of the LGTagger model bank.
     */
    public static final String LGTAGGER_MODEL_NAME = "lgtagger-model";
    
    /**
     * Terminal MWE delimiters parameter of the configuration file.
     */
    private static final String MWE_TERMINAL = "MWE_TERMINAL";
    
    /**
     * Preterminal MWE delimiters parameter of the configuration file.
     */
    private static final String MWE_PRETERMINAL = "MWE_PRETERMINAL";
    
    /**
     * Language to be used by the parser and the configuration file parser.
     */
    private String lang = "French";
    
    /**
     * MWE terminal delimiters.
     */
    private String mweTerminal = "$w$";
    
    /**
     * MWE preterminal delimiters.
     */
    private String mwePreTerminal = "$POS$";
    
    /**
     * Output directory (used to store intermediate files and the final result).
     */
    private String outputDir = null;

    /**
     * LGTagger's configuration.
     */
    private LGTaggerConfig lgtagger = null;
    
    /**
     * Path to the LGTagger's configuration file.
     */
    private String lgtaggerConfigPath = null;
    
    /**
     * Create a default configuration object.
     * 
     * @throws IOException an error occured while opening the LGTagger's configuration file 
     */
    public ParsingConfig() throws IOException {
        outputDir = "/tmp";
        // The default configuration resolves the tagger config path through Utils.getAbsolutePath,
        // appends ".cfg", and loads the tagger config immediately, so loading errors surface as
        // IOException from this constructor.
        lgtaggerConfigPath = Utils.getAbsolutePath("collocations-mwe", lang, "config") + ".cfg";
        lgtagger = new LGTaggerConfig(lgtaggerConfigPath, true);
    }
    
    /**
     * Create a configuration object from the specified configuration file. The configuration file is an UTF-8 encoded file
     * containing a list of parameter=value pairs. Comments begin with a '#' character.
     * Available parameters are :
     *   - LANG : language
     *   - MWE_TERMINAL : terminal MWE delimiters
     *   - MWE_PRETERMINAL : preterminal MWE delimiters
     *   - LGTAGGER : path to the LGTagger configuration file (pathToLang/config/this parameters' value.cfg)
     *   - OUTPUT_DIR : the directory where intermediate and final files will be stored
     * @param filename path to the configuration file to read
     * @throws IOException an error occured while reading the configuration file
     */
    public ParsingConfig(String filename) throws IOException {
        // The file is decoded as UTF-8 and handled one line at a time, in file order.
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"));
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                processLine(line);
            }
        } finally {
            reader.close();
        }
        
        // LGTAGGER and OUTPUT_DIR are mandatory. LANG and the MWE delimiters keep their field
        // defaults when absent.
        if ((lgtagger == null) || (outputDir == null)) {
            throw new RuntimeException("Parsing configfile is incomplete! (cf. doc)");
        }
     
    }

    
    /**
     * Process one line of the configuration file.
     * 
     * @param line a line of the configuration file to be processed
     * @throws IOException an error occured while opening the LGTagger's config file
     */
    private void processLine(String line) throws IOException {
        // Only the whole line is trimmed, not the text around '='. "LANG = x" yields the key "LANG
        // ", which matches no parameter and is ignored.
        line = line.trim();
        if (line.startsWith("#") || line.isEmpty()) {
            return;
        }
        // String.split drops trailing empty strings, so "LANG=" gives one part and is rejected. A
        // value containing '=' gives three parts and is rejected too.
        String[] parts = line.split("="); // split propertyName=propertyValue
        if (parts.length != 2) {
            throw new RuntimeException("A line in the Parsing configfile is not in the good format! (cf. doc)");
        }
        String prop = parts[0]; // property name
        String value = parts[1]; // property value
        // Unknown keys fall through every test and are ignored without error.
        if (prop.equals(LANG)) lang = value;
        if (prop.equals(OUTPUT_DIR)) {
            outputDir = value;
            File dir = new File(outputDir);
            // A missing output directory, parents included, is created as soon as the line is
            // read.
            if (!dir.exists()) {
                System.err.println("Creating output directory " + dir + "...");
                dir.mkdirs();
            }
        }
        // The path uses the language known at this point. LANG must therefore come before LGTAGGER
        // in the file, otherwise the default "French" is used.
        if (prop.equals(LGTAGGER)) {
            lgtaggerConfigPath = Utils.getAbsolutePath(value, lang, "config") + ".cfg";
            // Each LGTAGGER line reloads the tagger config, so the last one wins.
            lgtagger = new LGTaggerConfig(lgtaggerConfigPath, true);
        }
        if (prop.equals(MWE_PRETERMINAL)) mwePreTerminal = value;
        if (prop.equals(MWE_TERMINAL)) mweTerminal = value;
    }

    /**
     * Return the language used by the configuration.
     * @return the language used by the configuration
     */
    public String getLang() {
        return lang;
    }
    
    /**
     * Return the terminal MWE delimiters pattern used by the configuration.
     * @return the terminal MWE delimiters pattern used by the configuration
     */
    public String getMweTerminalFormat() {
        return mweTerminal;
    }
    
    /**
     * Return the preterminal MWE delimiters pattern used by the configuration.
     * @return the preterminal MWE delimiters pattern used by the configuration
     */
    public String getMwePreTerminalFormat() {
        return mwePreTerminal;
    }
    
    /**
     * Return the output directory used by the configuration.
     * @return the output directory used by the configuration
     */
    public String getOutputDir() {
        return outputDir;
    }
    
    /**
     * Return the LGTagger config used by the configuration.
     * @return the LGTagger config used by the configuration
     */
    public LGTaggerConfig getLgtaggerConfig() {
        return lgtagger;
    }
    
    /**
     * Return the path to the LGTagger model used by the configuration.
     * @return the path to the LGTagger model used by the configuration
     */
    public String getModelPath() {
        // For example, with OUTPUT_DIR=/tmp on a '/' separator system this gives
        // "/tmp/lgtagger-model".
        return outputDir + File.separator + LGTAGGER_MODEL_NAME;
    }
    
    /**
     * Return the path to the LGTagger configuration file used by the configuration.
     * @return the path to the LGTagger configuration file used by the configuration
     */
    public String getLgtaggerConfigPath() {
        return lgtaggerConfigPath;
    }

}

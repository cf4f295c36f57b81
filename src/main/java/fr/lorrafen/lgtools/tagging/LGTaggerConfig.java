/*
 * Reads a sectioned configuration file and turns it into what the tagger needs: resource paths, a
 * tagset, feature templates, property extractors and manual weights. A line ending in ":" that
 * names a Field opens a section, and each later non-blank line not starting with "#" goes to that
 * Field's handler, which stores it in a buffer. After reading, the constructor resolves resources
 * and tagset from the language, builds one extractor per distinct property with a column index,
 * then parses weights. generateCRFTemplates depends on those indexes to write "U<id>:%x[pos,col]"
 * lines, expanding set features into one line per tag.
 */
package fr.lorrafen.lgtools.tagging;

import fr.lorrafen.lgtools.tagging.impl.Utils;
import fr.lorrafen.lgtools.tagging.lex.InternalTagset;
import fr.lorrafen.lgtools.tagging.lex.Tagset;
import fr.lorrafen.lgtools.text.FeatureTemplate;
import fr.lorrafen.lgtools.text.PropertyExtractor;
import fr.lorrafen.lgtools.text.PropertyExtractorFactory;
import fr.lorrafen.lgtools.text.SetFeature;
import fr.lorrafen.lgtools.text.TemplateFeature;
import fr.lorrafen.lgtools.utils.IntCounter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LGTagger configuration, read from a configuration file
 */
public class LGTaggerConfig {
	private static final String INSIDE_TEMPLATE_SEP = "/";
	private static final String PROPERTY_ARGUMENT_SEP = ",";
	private static final String LPAR_REGEX = "\\(";	
	private static final String RPAR_REGEX = "\\)";	
	/**
	 * A weight line whose category is exactly this key sets the default weight instead of a
	 * per-category one.
	 */
	private static final String DEFAULT_WEIGHT_FIELD = "__default__";
	
	/**
	 * Each constant is both a section header name, matched in checkField, and the handler for that
	 * section's lines. LANG, TAGSET, SIMPLE_PARSER and SIMPLE_TAGGER clear their builder first, so
	 * the last line of the section wins; the other handlers accumulate every line.
	 */
	private static enum Field { 
		LANG {
			@Override
			public void addInformation (String line, LGTaggerConfig config) { 
				config.lang.delete(0, config.lang.length());
				config.lang.append(line);
			}
		},  
		TAGSET {
			@Override
			public void addInformation (String line, LGTaggerConfig config) {
				config.tagsetTmp.delete(0, config.tagsetTmp.length());
				config.tagsetTmp.append(line);
			}
		},
		RESOURCES {
			@Override
			public void addInformation (String line, LGTaggerConfig config) {
				config.resourcesTmp.add(line);				
			}
		},
		TEMPLATES {
			@Override
			public void addInformation (String line, LGTaggerConfig config) {
				// Template lines are parsed at once, so a malformed one aborts construction with a
				// RuntimeException.
				config.templates.add(createTemplate(line));				
			}
		},
		PROJECTIONS {
			@Override
			public void addInformation (String line, LGTaggerConfig config) {
				config.projectedCats.add(line);				
			}
		},
		SIMPLE_PARSER {
			@Override
			public void addInformation (String line, LGTaggerConfig config) {
				config.simpleGrammarPath.delete(0, config.simpleGrammarPath.length());
				config.simpleGrammarPath.append(line);
			}
		},
		SIMPLE_TAGGER {
			@Override
			public void addInformation (String line, LGTaggerConfig config) { 
				config.simpleTaggingModelPath.delete(0, config.simpleTaggingModelPath.length());
				config.simpleTaggingModelPath.append(line);
			}
		},
		WEIGHTS {
			@Override
			public void addInformation(String line, LGTaggerConfig config) {
				config.weightTmp.add(line);
			}			
		};
		
		public abstract void addInformation (String line, LGTaggerConfig config);
	}
	
	/**
	 * Property names that generateTemplate expands into one template per tagset element.
	 */
	private static final SetFeature[] SET_FEATURES = new SetFeature[]{ SetFeature.BPOS, SetFeature.BPOSZ };
	private final StringBuilder lang = new StringBuilder();
	private final StringBuilder tagsetTmp = new StringBuilder();
	private final List<String> resourcesTmp = new LinkedList<String>();
	private final List<String> weightTmp = new LinkedList<String>();
	/**
	 * A set, so a category listed twice is kept once.
	 */
	private final Set<String> projectedCats = new HashSet<String>();	
	private final InternalTagset tagset;
	private final boolean withSeg;
	private final List<String> resources;
	private final StringBuilder simpleGrammarPath = new StringBuilder();
	private final StringBuilder simpleTaggingModelPath = new StringBuilder();
	private final List<FeatureTemplate> templates = new LinkedList<FeatureTemplate>();
	private final List<PropertyExtractor> propertyExtractors = new LinkedList<PropertyExtractor>();	
	/**
	 * Maps each property name to its column, numbered in insertion order from 0 ("w" is always 0);
	 * these numbers become the col in %x[pos,col].
	 */
	private final Map<String,Integer> propertyIndexes = new HashMap<String, Integer>();
	private final ManualWeight weights = new ManualWeight();
	

	/**
	 * The section currently being read; it stays null until the first header, so a content line
	 * before any header throws NullPointerException.
	 */
	private Field field = null;
	
	
	/**
	 * Each "/"-separated item has the form "<type>(<args>)(<pos>)" or "<type>(<pos>)". For
	 * "suf(3)(0)", group 1 is "suf" and group 2 "3)(0" splits on ")(" into ["3","0"], giving args
	 * [3] and position 0; "w(-1)" gives no args and position -1. Three groups, a non-matching item
	 * or a non-integer position throw.
	 */
	private static FeatureTemplate createTemplate(String line) {
		Pattern pattern = Pattern.compile("([^"+LPAR_REGEX+"]+)\\((.+)\\)"); //<f>(<arg1>,<arg2>)(<pos>)
		String[] tpl = line.split(INSIDE_TEMPLATE_SEP);
		FeatureTemplate template = new FeatureTemplate();
		for (String item:tpl) {
			Matcher m = pattern.matcher(item);
			if (!m.matches()) {
				throw new RuntimeException("Template "+line+" is not well defined!");
			}
			String propertyType = m.group(1);
			String[] tmp = m.group(2).split(RPAR_REGEX+LPAR_REGEX);
			if (tmp.length>2) {
				throw new RuntimeException("Template "+line+" is not well defined!");
			}
			List<String> args = new LinkedList<String>();
			if (tmp.length==2) {
				for (String arg:tmp[0].split(PROPERTY_ARGUMENT_SEP)) {
					args.add(arg);
				}				
			}
			
			// The last piece is the position whether or not arguments were given.
			int relativePosition = Integer.parseInt(tmp[tmp.length-1]);			
			template.addFeature(new TemplateFeature(propertyType, args, relativePosition));
		}
		return template;
	}

	/**
	 * Steps after reading are ordered: resources and tagset need the language read from the file,
	 * and withSeg must be assigned before createPropertyExtractors, which passes both withSeg and
	 * tagset to the factory.
	 */
	public LGTaggerConfig (String filename, boolean withSeg) throws IOException {
		BufferedReader reader = new BufferedReader (new InputStreamReader (new FileInputStream(filename),"UTF-8"));
		String line;
		try {
			while ((line=reader.readLine()) != null) {
				line = line.trim();		
				// Because of the short-circuit, checkField runs only on content lines; a true
				// result just switches section and the line itself is not stored.
				if (!(line.equals("") || line.startsWith("#")) && !checkField(line)) {
					field.addInformation(line, this);
				}
			}
		} finally {
			reader.close();
		}
		this.resources	= Utils.formatResourcePaths(this.resourcesTmp, this.getLang());
		this.tagset = loadTagset();		
		this.withSeg = withSeg;	
		createPropertyExtractors();
		createManualWeights();
	}
		
	/**
	 * Builds the config from arguments instead of a file and exits the process if LGTAGGER_PATH is
	 * unset. The lang argument is used only to format resource paths and is not stored, so getLang
	 * returns null here; weights and projections stay empty.
	 */
	public LGTaggerConfig (String lang, List<String> resources, List<String> templates, boolean withSeg, InternalTagset tagset) {
		LGTaggerConstants.isLGTaggerPathDefined();
		this.resources	= Utils.formatResourcePaths(resources, lang);
		this.tagset = tagset;	
		this.withSeg = withSeg;
		for (String t:templates) {
			Field.TEMPLATES.addInformation(t,this);
		}
		createPropertyExtractors();
	}
	
	/**
	 * A header must end with ":" and the rest must equal a Field name exactly, case included:
	 * "LANG:" switches section, while "lang:" returns false and is stored as content of the
	 * current section.
	 */
	private boolean checkField (String line) {
		if (!line.endsWith(":")) return false;
		line = line.substring(0, line.length()-1);
		if (line.equals(Field.LANG.name())) {
			field =  Field.LANG;
			return true;
		}
		if (line.equals(Field.RESOURCES.name())) { 
			field =  Field.RESOURCES;
			return true;
		}
		if (line.equals(Field.TEMPLATES.name())) { 
			field =  Field.TEMPLATES;
			return true;
		}
		if (line.equals(Field.TAGSET.name())) { 
			field =  Field.TAGSET;
			return true;
		}
		if (line.equals(Field.PROJECTIONS.name())) { 
			field =  Field.PROJECTIONS;
			return true;
		}
		if (line.equals(Field.SIMPLE_PARSER.name())) { 
			field = Field.SIMPLE_PARSER; 
			return true;
		}
		if (line.equals(Field.SIMPLE_TAGGER.name())) { 
			field = Field.SIMPLE_TAGGER;
			return true;
		}
		if (line.equals(Field.WEIGHTS.name())) { 
			field = Field.WEIGHTS;
			return true;
		}
		return false;
	}
	
	private InternalTagset loadTagset () throws IOException {
		String name = tagsetTmp.toString();
		return new InternalTagset(new Tagset(Utils.getAbsolutePathForLex(name, getLang())));
	}
	
	/**
	 * Each line must split on "=" into exactly two parts: "NC=2.0" adds weight 2.0 for NC,
	 * "__default__=0.5" sets the default. "a=b=c" and "NC=" (the empty trailing part is dropped)
	 * both fail the length check.
	 */
	private void createManualWeights () {
		for (String line:weightTmp) {
			String[] tab = line.split("=");
			if (tab.length!=2) {
				throw new RuntimeException("Error in configuration file to define weight: line "+line+"\n"
						+"It should be of the form <cat>=<weight>");
			}
			String cat = tab[0];
			try {
				Double weight = Double.parseDouble(tab[1]);
				if (DEFAULT_WEIGHT_FIELD.equals(cat)) {
					weights.setDefault(weight);
				}
				else {
					weights.addWeight(cat, weight);
				}
			}
			catch (NumberFormatException e) {
				throw new RuntimeException("Error in configuration file to define weight: line "+line+"\n"
							+"The weight should be a number!");
			}
		}		
	}
	
	/**
	 * Extractors for "w" come first; then each template feature may yield several extractors, and
	 * only a property name not seen before is added and given the next index. A property used by
	 * several templates therefore shares one column.
	 */
	private void createPropertyExtractors () {
		HashSet<String> propertyNames = new HashSet<String>();
		// first, add word property
		propertyExtractors.addAll(PropertyExtractorFactory.createInstances("w", null, withSeg, tagset));
		propertyNames.add("w");
		propertyIndexes.put("w", propertyIndexes.size());
		for (FeatureTemplate template:getTemplates()) {
			for (TemplateFeature feature:template.getFeatures()) {
				List<PropertyExtractor> extractors = PropertyExtractorFactory.createInstances(feature.getPropertyType(), feature.getArguments(), withSeg, tagset);
				for (PropertyExtractor extractor:extractors) {
					if (!propertyNames.contains(extractor.getPropertyName())) {
						propertyExtractors.add(extractor);
						propertyNames.add(extractor.getPropertyName());
						propertyIndexes.put(extractor.getPropertyName(), propertyIndexes.size());
					}
				}
			}
		}	
	}
	
	/**
	 * Returns null, not "", when no LANG section was read.
	 */
	public String getLang () {		
		return "".equals(lang.toString())?null:lang.toString();
	}
	
	public List<String> getResources() {
		return resources;
	}
	
	/**
	 * Returns the first feature naming BPOS or BPOSZ, or null when none is left, which ends the
	 * expansion in generateTemplate.
	 */
	private SetFeature nextSetFeature (FeatureTemplate template) {
		for (TemplateFeature f:template.getFeatures()) {
			String name = f.getPropertyName();
			for (SetFeature sf: SET_FEATURES) {
				if (name.equals(sf.getName())) return sf;
			}			
		}
		return null;
	}
		
	/**
	 * With id 3 and features at -1 (column 1) and 0 (column 0), the loop builds
	 * "U3:/%x[-1,1]/%x[0,0]", and the replace drops the leading slash to give
	 * "U3:%x[-1,1]/%x[0,0]". A property name missing from propertyIndexes makes the unboxing throw
	 * NullPointerException.
	 */
	private void generateSimpleTemplate (FeatureTemplate template, IntCounter id, BufferedWriter writer) throws IOException {
		String line = "U"+id.get()+":";
		for (TemplateFeature f:template.getFeatures()) {
			int propId = propertyIndexes.get(f.getPropertyName());
			line = line+"/%x["+f.getRelativePosition()+","+propId+"]";
		}
		line = line.replace(":/", ":");
		writer.write(line);
		writer.newLine();
		id.increment();
	}
	
	/**
	 * Replaces one set feature with each tagset category and recurses, so the remaining set
	 * features are expanded as well: two set features over categories A and B give four lines.
	 * Expansion stops once nextSetFeature finds none.
	 */
	private void generateTemplate (FeatureTemplate template, IntCounter id, BufferedWriter writer) throws IOException {
		SetFeature f = nextSetFeature(template);
		if (f!=null) {
			for (String cat: f.getElements(tagset,withSeg)) {
				FeatureTemplate tmp = template.replace(f.getName(), cat);
				generateTemplate(tmp, id, writer);
			}
			return;
		}
		generateSimpleTemplate(template, id, writer);
	}

	public ManualWeight getWeights () {
		return weights;
	}
	
	/**
	 * Generate the CRF template file from the feature set given by the user
	 * 
	 * @param filename output path
	 * @param withBigrams whether a bigram template line is appended
	 * @throws IOException
	 */
	public void generateCRFTemplates (String filename, boolean withBigrams) throws IOException {		
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename),"UTF-8"));
		// Ids start at 1 and are shared across all templates, so every written line gets a
		// distinct, increasing id.
		IntCounter id = new IntCounter(1);
		try {
			for (FeatureTemplate template:getTemplates()) { 
				generateTemplate(template, id, writer);
			}
			// automatic bigrams...
			if (withBigrams) {
				writer.write("B");
				writer.newLine();
			}
		} finally {
			writer.close();
		}
	}
	
	public List<FeatureTemplate> getTemplates () {
		return templates;
	}
	
	public InternalTagset getTagset() {
		return tagset;
	}
	
	public List<PropertyExtractor> getPropertyExtractors () {
		return propertyExtractors;
	}
	
	public Set<String> getProjectedCats() {
		return projectedCats;
	}

	/**
	 * An empty path is reported as null so callers can test whether the section was given.
	 */
	public String getSimpleGrammarPath() {	
		return simpleGrammarPath.toString().isEmpty()?null:simpleGrammarPath.toString();
	}

	public String getSimpleTaggingModelPath() {
		return simpleTaggingModelPath.toString().isEmpty()?null:simpleTaggingModelPath.toString();
	}
	
}

/*
 * Turns per-token labels into multiword-expression items. Subclasses decide which tokens begin a
 * span (B), continue it (I) or lie outside it (O); this class gathers those spans and builds a
 * PreprocessedItem for each one. The constructors register property extractors in a name-to-index
 * map: first the IOB extractor at index 0, then each property named between dollar signs in the
 * terminal and preterminal formats. During a sentence scan, updateB records every extractor's
 * value from the starting token and updateI extends the span. createPreprocessedItem then fills
 * both formats from the recorded values. The span fields are shared mutable state that is reset
 * after each sentence, so scans of two sentences must not interleave on one instance.
 */
package fr.lorrafen.lgtools.parsing.mwe;

import fr.lorrafen.lgtools.parsing.ParsingConfig;
import fr.lorrafen.lgtools.parsing.PreprocessedItem;
import fr.lorrafen.lgtools.parsing.SentenceItems;
import fr.lorrafen.lgtools.parsing.TextItems;
import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.tagging.LGTaggerConfig;
import fr.lorrafen.lgtools.text.LightRawText;
import fr.lorrafen.lgtools.text.LightTaggedText;
import fr.lorrafen.lgtools.text.MultiFeaturedElement;
import fr.lorrafen.lgtools.text.PropertyExtractor;
import fr.lorrafen.lgtools.text.PropertyExtractorFactory;
import fr.lorrafen.lgtools.text.RawText;
import fr.lorrafen.lgtools.text.Sentence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AutomaticMweRecognizer extends MweRecognizer {
	protected final LGTaggerConfig taggerConfig;
	final String mweTerminalFormat;
	final String mwePreTerminalFormat;
	/**
	 * Maps a property name to its position both in extractors and in propertyValues; the map and
	 * the list grow together, so their indices always agree.
	 */
	private final Map<String,Integer> extractorIndex = new HashMap<String, Integer>();
	protected final List<PropertyExtractor> extractors = new ArrayList<PropertyExtractor>();
	/**
	 * Bounds of the open span as token positions in the current sentence, inclusive at both ends;
	 * -1 means no span is open.
	 */
	private int currentStart = -1;
	private int currentEnd = -1;
	/**
	 * Values read from the span's B token, one per extractor in extractor order; null while no
	 * span is open.
	 */
	private List<String> propertyValues = null;
	protected AutomaticMweRecognizer(ParsingConfig config) {
		taggerConfig = config.getLgtaggerConfig();
		extractorIndex.put("MWE_IOB",0);
		extractors.add(PropertyExtractorFactory.createMWEIOBPropertyExtractor());
		// createPreprocessedItem always reads "POS", so it must be registered; if the formats also
		// name POS, loadPropertyExtractors skips the duplicate.
		extractorIndex.put("POS", 1);
		extractors.add(PropertyExtractorFactory.createMWEPropertyExtractor("POS"));
		mweTerminalFormat = config.getMweTerminalFormat();
		mwePreTerminalFormat = config.getMwePreTerminalFormat();
		loadPropertyExtractors(mweTerminalFormat);
		loadPropertyExtractors(mwePreTerminalFormat);
	}
	
	protected AutomaticMweRecognizer(LGTaggerConfig lgtConfig) {
		taggerConfig = lgtConfig;
		// Loading these default formats registers w at index 1 and POS at index 2, which gives
		// createPreprocessedItem its POS entry.
		this.mweTerminalFormat = "$w$";
		this.mwePreTerminalFormat = "$POS$";
		extractorIndex.put("MWE_IOB",0);
		extractors.add(PropertyExtractorFactory.createMWEIOBPropertyExtractor());
		loadPropertyExtractors(mweTerminalFormat);
		loadPropertyExtractors(mwePreTerminalFormat);
	}
	
	private void loadPropertyExtractors(String format) {
		// Each $name$ token names one property, in order of appearance; for example, "$POS$_$w$"
		// registers POS and then w, unless either is already present.
		Pattern pattern = Pattern.compile("\\$([^$]+)\\$");
		Matcher m = pattern.matcher(format);
		while (m.find()) {
			String prop = m.group(1);
			if ("w".equals(prop)) {
				if (!extractorIndex.containsKey("w")) {
					// The index is the map size before insertion, so it equals the new extractor's
					// position in the list.
					extractorIndex.put(prop, extractorIndex.size());
					extractors.add(PropertyExtractorFactory.createTokenPropertyExtractor());
				}
			}
			else if ("simplify".equals(prop)) {
				if (!extractorIndex.containsKey("simplify")) {
					extractorIndex.put(prop, extractorIndex.size());
					extractors.add(PropertyExtractorFactory.createSimplificationPropertyExtractor());
				}
			}
			else {
				if (!extractorIndex.containsKey(prop)) {
					extractorIndex.put(prop, extractorIndex.size());
					extractors.add(PropertyExtractorFactory.createMWEPropertyExtractor(prop));
				}
			}
		}
	}
	

	private String instanciateFormatTemplate(String format) {
		String res = format;
		// Replaces each $prop$ with the recorded value; quoteReplacement stops a dollar sign or
		// backslash in a value from being read as a group reference. For example, "$POS$" with a
		// POS value of "NC" gives "NC". This needs propertyValues to be set, that is, a span must
		// be open.
		for (String prop : extractorIndex.keySet()) {
			res = res.replaceAll("\\$"+prop+"\\$", Matcher.quoteReplacement(propertyValues.get(extractorIndex.get(prop))));
		}
		return res;
	}
	
	/**
	 * Call this only while a span is open; the POS, like the other properties except w, comes from
	 * the span's B token.
	 */
	private PreprocessedItem createPreprocessedItem() {
		String preterminal = instanciateFormatTemplate(mwePreTerminalFormat);
		String terminal = instanciateFormatTemplate(mweTerminalFormat);
		String partOfSpeech = propertyValues.get(extractorIndex.get("POS"));
		return new PreprocessedItem(currentStart,currentEnd, terminal,preterminal, partOfSpeech);
	}
	
	private void init() {
		currentStart = -1;
		currentEnd = -1;
		propertyValues = null;
	}
	
	private void updateB(int currentPos, MultiFeaturedElement mfe) {
		currentStart = currentPos;
		currentEnd = currentPos;
		propertyValues = new ArrayList<String>();
		for (PropertyExtractor prop : extractors) {
			propertyValues.add(mfe.get(prop.getPropertyName()));
		}
	}
	
	private void updateI(int currentPos, MultiFeaturedElement mfe) {
		currentEnd = currentPos;
		Integer index = extractorIndex.get("w");
		if (index != null) {
			// Word forms are joined with underscores: B "pomme" followed by I "de" gives the w
			// value "pomme_de".
			propertyValues.set(index, propertyValues.get(index) + "_" + mfe.get("w"));
		}
	}
	
	
	protected SentenceItems extractSentenceMWEs(Sentence<MultiFeaturedElement> sentence) {
		SentenceItems items = new SentenceItems();
		int currentPos=0;
		for (MultiFeaturedElement mfe : sentence) {
			if (isB(mfe)) {
				if (currentStart!=-1) {
					items.addItem(createPreprocessedItem());
				}
				updateB(currentPos, mfe);
			}
			if (isI(mfe)) {
				updateI(currentPos, mfe);
			}
			if (isO(mfe)) {
				if (currentStart!=-1) {
					items.addItem(createPreprocessedItem());
				}
				init();
			}
			currentPos++;
		}
		// Flushes a span still open at the end of the sentence; init then clears the state so the
		// next sentence starts fresh.
		if (currentStart!=-1) {
			items.addItem(createPreprocessedItem());
		}
		init();
		return items;
	}
	
	protected abstract boolean isB(MultiFeaturedElement mfe);
	
	protected abstract boolean isI(MultiFeaturedElement mfe);
	
	protected abstract boolean isO(MultiFeaturedElement mfe);
	
	@Override
	public TextItems apply(Treebank treebank) throws Exception {
		// Rebuilds raw text from the treebank's sentences using the tagger tagset, then delegates
		// to the subclass's apply(RawText).
		return apply(new LightRawText(new LightTaggedText(taggerConfig.getTagset(), treebank)));
	}

	@Override
	public TextItems apply(RawText text, Treebank treebank) throws Exception {
		// The gold treebank is ignored here; items come only from the text.
		return apply(text);
	}
}

package fr.lorrafen.lgtools.parsing.mwe;

import fr.lorrafen.lgtools.parsing.ItemFilter;
import fr.lorrafen.lgtools.parsing.ParseTree;
import fr.lorrafen.lgtools.parsing.ParsingConfig;
import fr.lorrafen.lgtools.parsing.PreprocessedItem;
import fr.lorrafen.lgtools.parsing.SentenceItems;
import fr.lorrafen.lgtools.parsing.TextItems;
import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.tagging.LGTaggerParameters;
import fr.lorrafen.lgtools.tagging.TaggingEnvironment;
import fr.lorrafen.lgtools.tagging.TrainEnvironment;
import fr.lorrafen.lgtools.tagging.impl.LGTagger;
import fr.lorrafen.lgtools.tagging.impl.LGTaggerFactory;
import fr.lorrafen.lgtools.tagging.impl.LGTaggerLearner;
import fr.lorrafen.lgtools.tagging.impl.LGTaggerPreprocessor;
import fr.lorrafen.lgtools.tagging.impl.PreprocessingContext;
import fr.lorrafen.lgtools.tagging.lex.Tag;
import fr.lorrafen.lgtools.tagging.lex.Tagset;
import fr.lorrafen.lgtools.text.FullTaggedText;
import fr.lorrafen.lgtools.text.LightRawText;
import fr.lorrafen.lgtools.text.LightTaggedText;
import fr.lorrafen.lgtools.text.MultiFeaturedElement;
import fr.lorrafen.lgtools.text.MultiFeaturedText;
import fr.lorrafen.lgtools.text.RawText;
import fr.lorrafen.lgtools.text.Sentence;
import fr.lorrafen.lgtools.text.TaggedElement;
import fr.lorrafen.lgtools.text.TaggedText;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class CrfMweRecognizer extends AutomaticMweRecognizer {
	/**
	 * Its proposals, after filtering against the gold trees, are the spans the training corpus is
	 * labelled with.
	 */
	private final AutomaticMweRecognizer prerecognizer;
	private final String modelPath;
	private final String configPath;
	
	public CrfMweRecognizer(ParsingConfig config,
			AutomaticMweRecognizer prerecognizer) {
		super(config);
		this.modelPath = config.getModelPath();
		this.prerecognizer = prerecognizer;
		this.configPath = config.getLgtaggerConfigPath();
	}
	
	/**
	 * Label for tokens outside any expression; it also carries the B marker, but isB tests isO
	 * first, so such tokens never open a span.
	 */
	private Tag createEmptyTag() {
		Tag t = new Tag(taggerConfig.getTagset());
		t.addCat("$EMPTY$");
		t.addCat("@B@");
		return t;
	}
	
	private Tag createTag(String cat, boolean isB) {
		Tag t = new Tag(taggerConfig.getTagset());
		t.addCat(cat);
		t.addCat(isB?"@B@":"@I@");
		return t;
		
	}
	
	/**
	 * nextItem must be the first remaining item ending at or after pos, which buildTrainingCorpus
	 * ensures. For example, with an item spanning 2..4 with POS "NC", position 1 gets the empty
	 * tag, position 2 gets NC with B, and positions 3 and 4 get NC with I.
	 */
	private TaggedElement processWord(String word, int pos, PreprocessedItem nextItem) {
		if (nextItem==null) {
			return new TaggedElement(word, createEmptyTag());
		}
		else if (pos < nextItem.getStartPosition()) {
			return new TaggedElement(word, createEmptyTag());
		}
		else if (pos == nextItem.getStartPosition()) {
			return new TaggedElement(word, createTag(nextItem.getPartOfSpeech(), true));
		}
		else {
			return new TaggedElement(word, createTag(nextItem.getPartOfSpeech(), false));
		}
	}
	
	/*
	 * This method construct a tagged text corpus suited for the training of a CRF model of MWE recognition
	 * from a treebank with manual annotation of MWEs.
	 * Since training requires manual annotation of MWEs whereas the CRF model uses automatically recognized MWEs,
	 * the MWEs contained in the manual annotation are constrained to match other MWE recognizer ones (MWE located
	 * at the same position, with the same POS) 
	 */
	private TaggedText buildTrainingCorpus(Treebank trainingTreebank) throws Exception {
		Tagset tagset = taggerConfig.getTagset();		
		RawText text = new LightRawText(new LightTaggedText(tagset, trainingTreebank));
		// The recognizer must return one SentenceItems per treebank sentence, in the same order,
		// because listIt advances once per tree.
		TextItems rawMwes = prerecognizer.apply(text);
		Iterator<SentenceItems> listIt = rawMwes.iterator();
		TaggedText res = new FullTaggedText(tagset);
		int cntBefore = 0;
		int cntAfter = 0;
		for (ParseTree sentenceTree : trainingTreebank) {
			PreprocessedItem nextItem=null;
			List<String> sentenceText = sentenceTree.getTerminalSymbols();
			SentenceItems items = listIt.next();
			cntBefore += items.size();
			// Keeps only the proposals the ItemFilter accepts for this tree; an empty
			// projected-category set is passed to the filter as null.
			items = FilteredGoldMweRecognizer.filterItems(items, sentenceTree, 
					new ItemFilter(taggerConfig.getProjectedCats().isEmpty()?null:taggerConfig.getProjectedCats(), trainingTreebank));
			cntAfter += items.size();
			// The loop below tracks only one pending item, so items must be in start order and
			// must not overlap.
			Iterator<PreprocessedItem> itemIt = items.iterator();
			if (itemIt.hasNext()) {
				nextItem = itemIt.next();
			}

			Sentence<TaggedElement> sentence = new Sentence<TaggedElement>();
			res.addSentence(sentence);
			for (int pos = 0; pos< sentenceText.size(); pos++) {
				sentence.add(processWord(sentenceText.get(pos), pos, nextItem));
				// Once the pending item's last token is labelled, the next item becomes pending;
				// when none remain, every later token gets the empty tag.
				if (nextItem != null && pos==nextItem.getEndPosition()) {
					nextItem=null;
					if (itemIt.hasNext()) {
						nextItem=itemIt.next();
					}
				}
			}
		}
		return res;
	}
	
	private boolean modelExists() {
		// The model counts as learnt when a file named modelPath plus ".wap" exists.
		return new File(modelPath + ".wap").exists();
	}
	
	public void learnModel(boolean forceTraining, Treebank trainingTreebank) throws Exception {
		if (trainingTreebank==null) {
			throw new RuntimeException("Cannot learn model because treebank is missing...");
		}
		// Skips training only when it is not forced and the model file is already present.
		if (!forceTraining & modelExists()) {
			System.err.println("Skip MWE Recognizer training...");
			return;
		}
		System.err.println("## Learning CRF-based MWE Recognizer ##");
		System.err.println("Constructing training corpus...");
		TaggedText trainCorpus = buildTrainingCorpus(trainingTreebank);
		LGTaggerParameters parameters = new LGTaggerParameters(modelPath, true, true);
		parameters.setConfig(configPath);
		parameters.setDecomposedText(true);
		TrainEnvironment env = new TrainEnvironment(parameters);
		
		PreprocessingContext context = new PreprocessingContext(env);
		LGTaggerPreprocessor preprocessor = new LGTaggerPreprocessor(context);
		LGTaggerLearner crfLearner = new LGTaggerLearner(env, preprocessor);
		System.err.println("Learning model...");
		crfLearner.perform(trainCorpus,null);
		System.err.println("Done.");
	}
	

	@Override
	public TextItems apply(RawText text) throws Exception {
		if (!modelExists()) {
			throw new RuntimeException("Cannot apply MWE Recognizer as the CRF model has not been learnt!!");
		}
		LGTaggerParameters parameters = new LGTaggerParameters(modelPath, true, false);
		parameters.setDecomposedText(true);
		TaggingEnvironment env = new TaggingEnvironment(parameters);
		LGTagger lgtagger = LGTaggerFactory.createStandardSingleModelTagger(env);
		// Tags the text with the learnt model; the resulting tags carry the POS and @IOB@ values
		// that isB, isI and isO read.
		TaggedText t = lgtagger.perform(text);
		// The parent's extractors are passed in, so preprocessing yields per-token values for the
		// properties that updateB and the format templates expect.
		PreprocessingContext context = new PreprocessingContext(taggerConfig.getLang(), 
				taggerConfig.getResources(),
				extractors,
				taggerConfig.getTagset(),
				null, 
				null,
				taggerConfig.getWeights());
		LGTaggerPreprocessor processor = new LGTaggerPreprocessor(context);
		MultiFeaturedText mtext = processor.preprocess(t, null, null);
		TextItems list = new TextItems();
		for (Sentence<MultiFeaturedElement> sentence : mtext) {
			list.addSentence(extractSentenceMWEs(sentence));
		}
		return list;
	}
	@Override
	protected boolean isB(MultiFeaturedElement mfe) {
		// "$EMPTY$" tokens are ruled out first because createEmptyTag also gives them the B
		// marker.
		if (isO(mfe)) {
			return false;
		}
		Tag tag = mfe.getTag();
		String v = tag.getValue("@IOB@");
		return "@B@".equals(v);
	}

	@Override
	protected boolean isI(MultiFeaturedElement mfe) {
		Tag tag = mfe.getTag();
		String v = tag.getValue("@IOB@");
		return "@I@".equals(v);
	}

	@Override
	protected boolean isO(MultiFeaturedElement mfe) {
		// Outside tokens are those whose POS value is "$EMPTY$", matching the label set by
		// createEmptyTag.
		Tag tag = mfe.getTag();
		String v = tag.getValue("POS");
		return "$EMPTY$".equals(v); 
	}

}

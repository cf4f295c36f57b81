/*
 * Trains a CRF tagging model from a training corpus, an optional dev corpus and an optional
 * additional corpus. The path-based entry point loads the corpora either as tagged text files or
 * as treebanks. Treebanks become tagged text directly or, with lexicon projection, by merging
 * recognized multiword spans into single tokens. The corpus-based entry point runs each corpus
 * through the shared preprocessor, writes the result to temp files, builds a training lexicon,
 * generates templates and calls the CRF learner. It then copies the model and the configuration
 * beside the model path.
 */
package fr.lorrafen.lgtools.tagging.impl;

import edu.berkeley.nlp.syntax.Tree;

import fr.lorrafen.lgtools.parsing.ParseTree;
import fr.lorrafen.lgtools.parsing.PreprocessedItem;
import fr.lorrafen.lgtools.parsing.SentenceItems;
import fr.lorrafen.lgtools.parsing.TextItems;
import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.parsing.mwe.FilteredGoldMweRecognizer;
import fr.lorrafen.lgtools.parsing.mwe.SimpleMweRecognizer;
import fr.lorrafen.lgtools.tagging.LGTaggerConfig;
import fr.lorrafen.lgtools.tagging.TrainEnvironment;
import fr.lorrafen.lgtools.tagging.lex.StandardTagParser;
import fr.lorrafen.lgtools.tagging.lex.Tag;
import fr.lorrafen.lgtools.tagging.lex.Tagset;
import fr.lorrafen.lgtools.tagging.nlp.ExecInfo;
import fr.lorrafen.lgtools.text.FullTaggedText;
import fr.lorrafen.lgtools.text.LightTaggedText;
import fr.lorrafen.lgtools.text.MultiFeaturedText;
import fr.lorrafen.lgtools.text.Sentence;
import fr.lorrafen.lgtools.text.TaggedElement;
import fr.lorrafen.lgtools.text.TaggedText;
import fr.lorrafen.lgtools.text.TaggedTextFactory;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LGTaggerLearner {
	// Tools to extract properties from corpus
	private final LGTaggerPreprocessor preprocessor;
	/**
	 * Supplies the tagset, the mode flags, the paths and the CRF and Unitex processes used
	 * throughout training.
	 */
	private final TrainEnvironment env;

	public LGTaggerLearner(TrainEnvironment env, LGTaggerPreprocessor preprocessor) throws IOException {
		this.env = env;
		this.preprocessor = preprocessor;
	}

	/**
	 * Appends every sentence of the additional corpus to the initial corpus and returns the
	 * initial object. A null additional corpus leaves it as it is.
	 */
	private TaggedText incorporateLexiconCorpus(
			TaggedText initialCorpus,
			TaggedText additionalTrainCorpus) throws IOException, InterruptedException {
		if (additionalTrainCorpus == null) {
			return initialCorpus;
		} else {
			for (Sentence<TaggedElement> s : additionalTrainCorpus) {
				initialCorpus.addSentence(s);
			}
			return initialCorpus;
		}
	}

	private MultiFeaturedText prepareText(TaggedText initialCorpus, TaggedText additionalCorpus, String corpusPathPrefix) throws Exception {
		TaggedText tcorpus = incorporateLexiconCorpus(initialCorpus, additionalCorpus);
		// In MW segmentation mode, when the corpus is not already decomposed, a decomposed copy
		// built from initialCorpus replaces the text that gets preprocessed.
		if (env.isTaggingWithMWSegmentation() && !env.isDecomposed()) {
			// Corpus has to be adapted to MW segmentation
			tcorpus = TaggedTextFactory.createDecomposedTaggedText(initialCorpus, env.getTagset());
		}
		
		// Load a pre-tagged version of the corpus, if one exists
		String taggedTextPath = corpusPathPrefix + ".tagged";
		TaggedText taggedText = null;
		// If the .tagged or .parsed file is missing, this stays null. The preprocessor then runs
		// its simple tagger or parser only when a property extractor needs one, and it throws if a
		// parser is needed but none is set.
		if (new File(taggedTextPath).exists()) {
			taggedText = new FullTaggedText(taggedTextPath, "UTF-8", env.getTagset(), new StandardTagParser(), 0);
		} 
		
		// Load a pre-parsed version of the corpus, if one exists
		String parsedTextPath = corpusPathPrefix + ".parsed";
		Treebank parsedText = null;
		if (new File(parsedTextPath).exists()) {
			parsedText = new Treebank(parsedTextPath);
		} 
		
		return preprocessor.preprocess(tcorpus, taggedText, parsedText);
	}

	/**
	 * Pairs each terminal with the label of its parent node as the tag. For example, a leaf "chat"
	 * under "NC" gives chat tagged NC.
	 */
	private static List<TaggedElement> getSentence(ParseTree t, Tagset tagset) {
		List<TaggedElement> sentence = new LinkedList<TaggedElement>();
		for (Tree<String> l : t.getTerminals()) {
			sentence.add(new TaggedElement(l.getLabel(), new Tag(t.getParent(l).getLabel(), tagset)));
		}
		return sentence;
	}

	private TaggedText projectLexicon(Treebank treebank, LGTaggerConfig config) throws Exception {
		FullTaggedText res = new FullTaggedText(config.getTagset());
		FilteredGoldMweRecognizer recognizer = new FilteredGoldMweRecognizer(env.getTagset(), new SimpleMweRecognizer(config), config.getProjectedCats());
		TextItems textItems = recognizer.apply(treebank);
		Iterator<SentenceItems> it = textItems.iterator();
		for (ParseTree t : treebank) {
			// last marks the start of the span accepted or seen most recently. It begins past the
			// final terminal, so any item that ends inside the sentence can be taken first.
			int last = t.getTerminals().size();
			List<TaggedElement> seq = getSentence(t, config.getTagset());
			// The iterator advances once per tree, so the recognizer output must hold one
			// SentenceItems per tree, in treebank order.
			SentenceItems sentenceItems = it.next();
			sentenceItems.sortReverse();
			for (PreprocessedItem item : sentenceItems) {
				if (item != null) {
					// Only an item that ends before last is merged, so a span overlapping one
					// further right is dropped. Replacing from the right leaves the positions of
					// items further left unchanged.
					if (item.getEndPosition() < last) {
						int start = item.getStartPosition();
						int end = item.getEndPosition();
						// Positions are inclusive. For a span 1..2 in five tokens, index 1 is
						// removed twice and the merged token is inserted at 1, which leaves four
						// tokens.
						for (int i = start; i <= end; i++) {
							seq.remove(start);
						}
						seq.add(start, new TaggedElement(item.getTerminal(), new Tag(item.getPartOfSpeech(), config.getTagset())));
					}
					// This is updated even for a skipped item, so the next item must also end
					// before this start.
					last = item.getStartPosition();
				}
			}
			res.addSentence(new Sentence<TaggedElement>(seq));
		}
		return res;
	}

	public void perform(String trainCorpusPath, String devCorpusPath, String additionalCorpusPath) throws Exception {
		TaggedText trainCorpus = null;
		TaggedText devCorpus = null;
		TaggedText addCorpus = null;
		// Tagged files are read as UTF-8. A null dev or additional path gives a null corpus, which
		// the later steps skip.
		if (!env.isWithTreebank()) {
			trainCorpus = new FullTaggedText(
					trainCorpusPath,
					"utf-8",
					env.getTagset(),
					new StandardTagParser(),
					0);
			devCorpus = (devCorpusPath == null) ? null : new FullTaggedText(
					devCorpusPath,
					"utf-8",
					env.getTagset(),
					new StandardTagParser(),
					0);
			addCorpus = (additionalCorpusPath == null) ? null : new FullTaggedText(
					additionalCorpusPath,
					"utf-8",
					env.getTagset(),
					new StandardTagParser(), 0);
		} else {
			Treebank train = new Treebank(trainCorpusPath);
			Treebank dev = (devCorpusPath == null) ? null : new Treebank(devCorpusPath);
			Treebank add = (additionalCorpusPath == null) ? null : new Treebank(additionalCorpusPath);
			// Projection reads the configuration file named by the environment to decide which
			// categories have their multiword spans merged.
			if (env.isWithLexiconProjection()) {
				LGTaggerConfig config = new LGTaggerConfig(env.getConfigFilename(), true);
				trainCorpus = projectLexicon(train, config);
				devCorpus = (dev == null) ? null : projectLexicon(dev, config);
				addCorpus = (add == null) ? null : projectLexicon(add, config);
			} else {
				trainCorpus = new LightTaggedText(env.getTagset(), train);
				devCorpus = (devCorpusPath == null) ? null : new LightTaggedText(env.getTagset(), dev);
				addCorpus = (additionalCorpusPath == null) ? null : new LightTaggedText(env.getTagset(), add);
			}
		}
		perform(trainCorpus, devCorpus, addCorpus);
	}

	public void perform(String trainCorpusPath, String devCorpusPath) throws Exception {
		perform(trainCorpusPath, devCorpusPath, null);
	}

	/**
	 * Create training lexicon to learn the CRF
	 *
	 * @param text
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private void createMWTrainingLexicon(TaggedText text) throws IOException, InterruptedException {
		// This uses the corpus as passed in, not the decomposed or feature-extracted form that
		// prepareText produces.
		Utils.constructLexiconFromTaggedText(
				text,
				"+@INTERN@",
				env.getUnitexProcess(),
				env.getModelPath(),
				true);
	}

	public ExecInfo perform(TaggedText trainCorpus, TaggedText devCorpus) throws Exception {
		return perform(trainCorpus, devCorpus, null);
	}

	public ExecInfo perform(TaggedText trainCorpus, TaggedText devCorpus, TaggedText additionalCorpus) throws Exception {
		System.err.println("Preparing training corpus...");
		// The training corpus takes in the additional corpus here. env.getRefCorpus() is the
		// prefix used to find its .tagged and .parsed companion files.
		MultiFeaturedText train = prepareText(trainCorpus, additionalCorpus, env.getRefCorpus());
		String tmpTrainPath = env.getTempPathPrefix() + "-train.txt";
		train.save(tmpTrainPath);
		train.save("/tmp/couscous");
		// The file is kept until the JVM exits rather than deleted now, because the CRF learner
		// reads it later.
		new File(tmpTrainPath).deleteOnExit();

		// Train lexicon is created from the training set
		System.err.println("Creating training lexicon...");
		createMWTrainingLexicon(trainCorpus);

		String tmpDevPath = null;
		if (devCorpus != null) {
			System.err.println("Preparing dev corpus...");
			// The dev corpus never receives the additional corpus, and its companion files are
			// looked up from env.getDevPath(). Without a dev corpus, tmpDevPath stays null when it
			// is passed to learn.
			MultiFeaturedText dev = prepareText(devCorpus, null, env.getDevPath());
			tmpDevPath = env.getTempPathPrefix() + "-dev.txt";
			dev.save(tmpDevPath);
			new File(tmpDevPath).deleteOnExit();
		}

		String tmpTemplatePath = env.getTempPathPrefix() + "-templ.txt";
		String tmpModelPath = env.getTempPathPrefix() + "-model.txt";

		System.err.println("Generating CRF feature templates...");
		env.generateCRFTemplates(tmpTemplatePath, true);

		System.err.println("Learning CRF model...");
		ExecInfo info = env.getCrfProcess().learn(
				tmpTemplatePath,
				tmpTrainPath,
				tmpModelPath,
				env,
				tmpDevPath);

		new File(tmpTemplatePath).deleteOnExit();
		new File(tmpModelPath).deleteOnExit();

		// Save model file
		System.err.println("Saving CRF model...");
		// The .wap suffix is the name the single-model tagger factory reads back when tagging. The
		// .cfg copy keeps the configuration alongside the model.
		Utils.copy(tmpModelPath, env.getModelPath() + ".wap");
		Utils.copy(env.getConfigFilename(), env.getModelPath() + ".cfg");
		System.err.println("Done.");
		return info;

	}

}

package fr.lorrafen.lgtools.tagging.impl;

import fr.lorrafen.lgtools.tagging.LGTaggerConstants;
import fr.lorrafen.lgtools.tagging.LGTaggerParameters;
import fr.lorrafen.lgtools.tagging.TaggingEnvironment;
import fr.lorrafen.lgtools.tagging.TaggingEnvironmentAdaptor;
import fr.lorrafen.lgtools.tagging.lex.StandardTagParser;
import fr.lorrafen.lgtools.text.FullTaggedText;
import fr.lorrafen.lgtools.text.LightRawText;
import fr.lorrafen.lgtools.text.LightRawTextFromTFST;
import fr.lorrafen.lgtools.text.MultiFeaturedText;
import fr.lorrafen.lgtools.text.RawText;
import fr.lorrafen.lgtools.text.TaggedText;
import fr.lorrafen.lgtools.text.TaggedTextFactory;
import fr.lorrafen.lgtools.text.TextFst;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

public class LGTaggerFactory {
	/**
	 * Create Simple Tagger, here crf tagger
	 * @param env environment
	 * @return new crf tagger
	 * @throws IOException
	 * @throws InterruptedException
	 */
		
	public static LGTagger createStandardSingleModelTagger(final TaggingEnvironment env) throws IOException, InterruptedException {
		// Tagger with one preprocessor built from env. Each call writes its own temp files and
		// deletes them afterwards.
		return new LGTagger() {
			private final LGTaggerPreprocessor processor;
			{
				processor = new LGTaggerPreprocessor(new PreprocessingContext(env));
			}
			
			private TaggedText tagging(MultiFeaturedText mcorpus) throws IOException, InterruptedException {
				// Each call gets temp files of its own.
				String multitextPath = Files.createTempFile("multitext", ".txt").toString();
				String outPath = Files.createTempFile("outtaggedtext", ".txt").toString();
				
				mcorpus.save(multitextPath);
				
				System.err.println("Tagging with " + env.getCrfProcess().getToolName() + "...");
				String modelPath = env.getModelPath() + ".wap";
				// In evaluation mode one best labelling is always requested, whatever nbest is
				// configured.
				int nbest = env.isEvalMode() ? 1 : env.getParameters().getNbest();
				
				env.getCrfProcess().label(modelPath, multitextPath, outPath, nbest);

				// The labelled file is read with one column beyond the input features.
				int featCnt = mcorpus.featureCount() + 1;
				TaggedText res = new FullTaggedText(outPath, featCnt, "utf-8", env.getTagset(), new StandardTagParser());

				// Output is recomposed only when MW segmentation is on and the model is not a
				// decomposed one.
				if (env.isTaggingWithMWSegmentation() && !env.isDecomposed()) {
					res = TaggedTextFactory.recomposeTaggedText(res, false);
				}
				
				// The files are deleted only when tagging returns normally; an exception above
				// leaves them in the temp folder.
				new File(multitextPath).delete();
				new File(outPath).delete();
				return res;
			}

			@Override
			public TaggedText perform(RawText text) throws Exception {
				// Neither a pre-tagged text nor a treebank is passed, so the preprocessor produces
				// them itself when an extractor needs one.
				return tagging(processor.preprocess(text, null, null));
			}
		};
	}
	
	
	public static LGTagger createStandardSingleModelTagger(LGTaggerParameters param) throws IOException, InterruptedException {
		TaggingEnvironment env = new TaggingEnvironment(param);
		return createStandardSingleModelTagger(env);
	}
	
	/**
	 * Baseline Tagger
	 * - do approximate MW segmentation based on lexical resources
	 * - use single-word model for tagging
	 * 
	 * @param env environment
	 * @param simpleTagger 
	 * @param resources tokenisation resources
	 * @return
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static LGTagger createBaselineTagger(TaggingEnvironment env, final LGTagger simpleTagger, final List<String> resources) throws IOException, InterruptedException {
		// Segmentation comes from the shortest path through the lexical FST. Tagging is then done
		// by the given single-word tagger on that segmentation.
		return new LGTagger() {
			private final LGTaggerPreprocessor preprocessor;
			{
				preprocessor = new LGTaggerPreprocessor(new PreprocessingContext(env));
			}
			
			@Override
			public TaggedText perform(RawText text) throws Exception {
				// With an empty resource list the FST is built without a Unitex lookup.
				TextFst tfst = preprocessor.lexicalAnalysis(text, resources);
				System.err.println("Segmenting with Shortest Path...");
				RawText t2 = new LightRawTextFromTFST(tfst, env.getTagset());
				return simpleTagger.perform(t2);
			}
		};
	}
	
	/**
	 * Two model tagger
	 * 
	 * - first tagger is a MWE tagger, using the MW segmentation as the reference segementation.
	 * - second tagger is a SW tagger
	 * 
	 * @param mweTagger
	 * @param simpleTagger
	 * @return
	 */
	public static LGTagger createTwoModelTagger(final LGTagger mweTagger, final LGTagger simpleTagger) {
		// The MW tagger's output is rewrapped as raw text, so the second tagger sees its multiword
		// tokens as single units.
		return new LGTagger() {

			@Override
			public TaggedText perform(RawText text) throws Exception {
				System.err.println("MW segmentation with MW-based tagging CRF model...");
				TaggedText tt = mweTagger.perform(text);

				System.err.println("Tagging with CRF model...");
				return simpleTagger.perform(new LightRawText(tt));
			}
		};
	}

	
	/**
	 * Creates a single-model tagger from the default model of the given
	 * language, without MW segmentation
	 * 
	 * @param lang
	 * @return tagger retained
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static LGTagger createDefaultTagger(String lang) throws IOException, InterruptedException {
		return createDefaultTagger(lang, false);
	}
	
	public static LGTagger createDefaultTagger(String lang, boolean withSeg) throws IOException, InterruptedException {
		// Example: lang "fr" with withSeg true gives LGTAGGER_PATH/fr/models/default-mwe.
		String path = LGTaggerConstants.LGTAGGER_PATH;
		String SEP = File.separator;
		String modelPath = path + SEP + lang + SEP + "models" + SEP + "default" + (withSeg ? "-mwe" : "");

		LGTaggerParameters parameters = new LGTaggerParameters(modelPath, withSeg, false);
		TaggingEnvironment env = new TaggingEnvironment(parameters);
		return createStandardSingleModelTagger(env);
	}
	
	
	/**
	 * Creates a LGTagger, standard, double, baseline depending on TaggingEnvironemt env
	 * @param env
	 * @param resources
	 * @return new tagger
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static LGTagger createTagger(TaggingEnvironment env, List<String> resources) throws IOException, InterruptedException {
		TaggingEnvironmentAdaptor adaptor = new TaggingEnvironmentAdaptor(env);
		// The method only matters with MW segmentation. Without it, or for any name other than
		// "baseline" or "double", a single standard tagger is built on env.
		if (env.isTaggingWithMWSegmentation()) {
			if ("baseline".equals(env.getMethod())) {
				// The inner tagger keeps env's model path but runs without segmentation.
				LGTaggerParameters parameters = new LGTaggerParameters(env.getModelPath(),false, false);
				LGTagger simpleTagger = createStandardSingleModelTagger(new TaggingEnvironment(parameters));
				return createBaselineTagger(env, simpleTagger, resources);
			} else if ("double".equals(env.getMethod())) {
				LGTagger segTagger = createStandardSingleModelTagger(env);
				// The second tagger's environment is derived from env by the adaptor.
				LGTagger simpleTagger = createStandardSingleModelTagger(adaptor.createEnvironementForSecondTagger());
				return createTwoModelTagger(segTagger, simpleTagger);
			}
		}
		return createStandardSingleModelTagger(env);
	}
}

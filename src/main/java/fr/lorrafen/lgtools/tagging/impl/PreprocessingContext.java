/*
 * Holds what preprocessing reads, either taken from a tagging environment or given one by one, and
 * hands it out unchanged. The simple tagger and parser are built from their paths on the first
 * call that asks for them; later calls get the same object. A null path makes that getter return
 * null on every call.
 */
package fr.lorrafen.lgtools.tagging.impl;

import fr.lorrafen.lgtools.parsing.impl.DefaultParser;
import fr.lorrafen.lgtools.parsing.impl.LGParser;
import fr.lorrafen.lgtools.tagging.LGTaggerParameters;
import fr.lorrafen.lgtools.tagging.ManualWeight;
import fr.lorrafen.lgtools.tagging.TaggingEnvironment;
import fr.lorrafen.lgtools.tagging.lex.InternalTagset;
import fr.lorrafen.lgtools.tagging.nlp.UnitexProcess;
import fr.lorrafen.lgtools.text.PropertyExtractor;

import java.io.IOException;
import java.util.List;

/**
 * What the preprocessor needs: the language, the dictionaries, the property extractors, the
 * tagset, the weights, and the simple tagger and parser that the SIMPLE_TAGGER and SIMPLE_PARSER
 * sections name (model and grammar names or paths), created when first asked for.
 */
public class PreprocessingContext {

	private final String lang;
	private final List<String> resources;
	private final List<PropertyExtractor> extractors;
	private final InternalTagset tagset;
	private final String simpleTaggingModelPath;
	private final String simpleGrammarPath;
	private final ManualWeight weights;
	/**
	 * Null until the first getSimpleTagger or getSimpleParser call that has a path to build from.
	 */
	private LGTagger simpleTagger;
	private LGParser simpleParser;

	/**
	 * Every value comes from the environment's configuration except the resources, which also
	 * include the dictionaries given with the parameters.
	 */
	public PreprocessingContext(TaggingEnvironment env) {
		this(env.getConfig().getLang(), env.getResources(), env.getConfig().getPropertyExtractors(), env.getTagset(),
				env.getConfig().getSimpleTaggingModelPath(), env.getConfig().getSimpleGrammarPath(),
				env.getConfig().getWeights());
	}

	/**
	 * Either path may be null, as LGLemmatizer passes for both, which leaves the simple tagger and
	 * parser unavailable.
	 */
	public PreprocessingContext(String lang, List<String> resources, List<PropertyExtractor> extractors,
			InternalTagset tagset, String simpleTaggingModelPath, String simpleGrammarPath, ManualWeight weights) {
		this.lang = lang;
		this.resources = resources;
		this.extractors = extractors;
		this.tagset = tagset;
		this.simpleTaggingModelPath = simpleTaggingModelPath;
		this.simpleGrammarPath = simpleGrammarPath;
		this.weights = weights;
	}

	public String getLang() {
		return lang;
	}

	public List<String> getResources() {
		return resources;
	}

	public List<PropertyExtractor> getPropertyExtractors() {
		return extractors;
	}

	public InternalTagset getTagset() {
		return tagset;
	}

	public ManualWeight getWeights() {
		return weights;
	}

	/**
	 * A new process on each call, unlike the kept tagger and parser.
	 */
	public UnitexProcess getUnitexProcess() {
		return Utils.createUnitexProcess();
	}

	public LGTagger getSimpleTagger() throws IOException, InterruptedException {
		if (simpleTagger == null && simpleTaggingModelPath != null) {
			// A relative model name is resolved under LGTAGGER_PATH/lang/models: name "base" with
			// lang "fr" gives LGTAGGER_PATH/fr/models/base, while an absolute path is used as it
			// is.
			simpleTagger = LGTaggerFactory.createStandardSingleModelTagger(new LGTaggerParameters(
					Utils.getAbsolutePath(simpleTaggingModelPath, lang, "models"), false, false));
		}
		return simpleTagger;
	}

	/**
	 * null when the configuration names no grammar.
	 */
	public LGParser getSimpleParser() {
		if (simpleParser == null && simpleGrammarPath != null) {
			// Grammar names resolve under lang/pcfg the same way as model names do under
			// lang/models.
			simpleParser = new DefaultParser(Utils.getAbsolutePath(simpleGrammarPath, lang, "pcfg"));
		}
		return simpleParser;
	}
}

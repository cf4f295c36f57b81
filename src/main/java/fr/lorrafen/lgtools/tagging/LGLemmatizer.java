package fr.lorrafen.lgtools.tagging;

import fr.lorrafen.lgtools.tagging.impl.LGTagger;
import fr.lorrafen.lgtools.tagging.impl.LGTaggerPreprocessor;
import fr.lorrafen.lgtools.tagging.impl.PreprocessingContext;
import fr.lorrafen.lgtools.text.MultiFeaturedText;
import fr.lorrafen.lgtools.text.PropertyExtractorFactory;
import fr.lorrafen.lgtools.text.RawText;
import fr.lorrafen.lgtools.text.TaggedText;

import java.util.Arrays;

/**
 * Tags a text, then gives each word the lemma of its dictionary analysis that has the tagged
 * part of speech: "word TAB lemma TAB tag" lines.
 */
public class LGLemmatizer {

	private final LGTagger tagger;
	private final LGTaggerPreprocessor preprocessor;

	public LGLemmatizer(LGTagger tagger, TaggingEnvironment env) {
		this.tagger = tagger;
		LGTaggerConfig config = env.getConfig();
		this.preprocessor = new LGTaggerPreprocessor(new PreprocessingContext(config.getLang(), env.getResources(),
				Arrays.asList(PropertyExtractorFactory.createTokenPropertyExtractor(),
						PropertyExtractorFactory.createLemmaPropertyExtractor()),
				env.getTagset(), null, null, config.getWeights()));
	}

	public MultiFeaturedText perform(RawText text) throws Exception {
		TaggedText tagged = tagger.perform(text);
		return preprocessor.preprocess(tagged, tagged, null);
	}
}

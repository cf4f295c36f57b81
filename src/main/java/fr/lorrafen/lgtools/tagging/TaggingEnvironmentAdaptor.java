package fr.lorrafen.lgtools.tagging;

import java.io.IOException;

/**
 * Derives, for the "double" method, the environment of the second tagger: the model2 model,
 * which tags the units that the first (segmenting) model found.
 */
public class TaggingEnvironmentAdaptor {

	private final TaggingEnvironment env;

	public TaggingEnvironmentAdaptor(TaggingEnvironment env) {
		this.env = env;
	}

	public TaggingEnvironment createEnvironementForSecondTagger() throws IOException {
		LGTaggerParameters p = env.getParameters();
		LGTaggerParameters second = new LGTaggerParameters(p.getModel2(), false, false);
		second.setEval(p.isEval());
		second.setNbest(p.getNbest());
		second.setSegmented(p.isSegmented());
		return new TaggingEnvironment(second);
	}
}

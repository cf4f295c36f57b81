/*
 * Entry point for training: it parses the arguments in training mode, builds a preprocessor from a
 * context over that environment, and runs the learner on the reference corpus, dev path and
 * additional corpus.
 */
package fr.lorrafen.lgtools.tagging;

import fr.lorrafen.lgtools.tagging.impl.LGTaggerLearner;
import fr.lorrafen.lgtools.tagging.impl.LGTaggerPreprocessor;
import fr.lorrafen.lgtools.tagging.impl.PreprocessingContext;

/**
 * Training system main class
 */
public class LGTaggerTrain {
	
	public static void main(String[] args) throws Exception {
		TrainEnvironment env = new TrainEnvironment(new LGTaggerArguments(true,args));
		LGTaggerPreprocessor preprocessor = new LGTaggerPreprocessor(new PreprocessingContext(env));
		LGTaggerLearner learner = new LGTaggerLearner(env,preprocessor);
		learner.perform(env.getRefCorpus(),env.getDevPath(),env.getAdditionalCorpusPath());
	}

}

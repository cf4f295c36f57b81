/*
 * Entry point for tagging. It builds a TaggingEnvironment from the arguments, creates the tagger
 * with any additional resources, and a lemmatizer when requested. In eval mode each path is read
 * as a gold text, tagged and scored; otherwise it is read as raw text, tagged or lemmatized, and
 * dumped.
 */
package fr.lorrafen.lgtools.tagging;

import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.tagging.impl.LGTagger;
import fr.lorrafen.lgtools.tagging.impl.LGTaggerFactory;
import fr.lorrafen.lgtools.tagging.lex.StandardTagParser;
import fr.lorrafen.lgtools.tagging.lex.Tagset;
import fr.lorrafen.lgtools.text.FullRawText;
import fr.lorrafen.lgtools.text.FullTaggedText;
import fr.lorrafen.lgtools.text.LightTaggedText;
import fr.lorrafen.lgtools.text.RawText;
import fr.lorrafen.lgtools.text.TaggedText;
import fr.lorrafen.lgtools.utils.FileUtilities;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Tagging system main class
 */
public class LGTaggerMain {
	
	/**
	 * A treebank source is wrapped in LightTaggedText; any other path is read as a UTF-8 tagged
	 * file.
	 */
	private static TaggedText createGoldText (String textPath, Tagset tagset, boolean isTreebank) throws IOException {
		if (isTreebank) {
			return new LightTaggedText(tagset,new Treebank(textPath));
		}
		return new FullTaggedText(textPath,"utf-8", tagset, new StandardTagParser(),0);
	}
	
	private static RawText createText (String textPath, TaggingEnvironment env) throws IOException, InterruptedException { 
		// The language passed here is always "French", whatever the environment holds.
		return new FullRawText(textPath, "utf-8","French", env.isSegmented());
	}

	public static void main(String[] args) throws Exception  {

		TaggingEnvironment env = new TaggingEnvironment(new LGTaggerArguments(false,args));
		
		LGTagger tagger = LGTaggerFactory.createTagger(env,env.getAdditionalResources());
		
		// Stays null unless lemmas are requested; the same flag guards its use further down.
		LGLemmatizer lemmatizer = null;
		if (env.isWithLemma()) {
			lemmatizer = new LGLemmatizer(tagger, env);
		}
		
		for (String textPath:env.getTexts()) {			
			if (env.isEvalMode()) {		
				TaggedText gold = createGoldText(textPath,env.getInternalTagset(), env.isWithTreebank());
				Set<String> knownWords = new HashSet<String>();
				// A null path or the literal "none" leaves the known-word set empty.
				if (env.getKnownWordPath()!=null && !env.getKnownWordPath().equals("none")) {
					System.err.println("Loading known words...");
					knownWords = new HashSet<String>(FileUtilities.loadList(env.getKnownWordPath()));					
				}
				tagger.performAndEvaluate(gold, env.isTaggingWithMWSegmentation(), true, env.isDecomposed(), knownWords);
			} 
			else {				
				RawText t = createText(textPath,env);
				if (env.isWithLemma()) {
					lemmatizer.perform(t).dump();
				}
				else {
					// Prints up to getNbest() analyses; the default is 1.
					tagger.perform(t).dump(env.getParameters().getNbest());				
				}	
			}										
		}
	}

}

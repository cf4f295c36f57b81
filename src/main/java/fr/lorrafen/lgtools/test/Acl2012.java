/*
 * Runs a baseline tagger over a text file and saves the tagged result to a temporary file. A
 * single-model tagger built from fixed parameters goes to the baseline factory together with three
 * binaries found under one base directory.
 */
package fr.lorrafen.lgtools.test;

import fr.lorrafen.lgtools.tagging.LGTaggerParameters;
import fr.lorrafen.lgtools.tagging.TaggingEnvironment;
import fr.lorrafen.lgtools.tagging.impl.LGTagger;
import fr.lorrafen.lgtools.tagging.impl.LGTaggerFactory;
import fr.lorrafen.lgtools.text.FullRawText;
import fr.lorrafen.lgtools.text.TaggedText;

import java.util.LinkedList;
import java.util.List;

public class Acl2012 {
	public static void main(String[] args) throws Exception {
		LGTaggerParameters parameters = new LGTaggerParameters(
				"/home/ladl/jdoe/research2/dev/LGTools/French/models/stf1",
				false, false);
		LGTagger simpleTagger = LGTaggerFactory
				.createStandardSingleModelTagger(new TaggingEnvironment(
						parameters));
		TaggingEnvironment env = new TaggingEnvironment(parameters);
		String path = "/home/ladl/jdoe/research2/dev/LGTools/French";
		List<String> resources = new LinkedList<String>();
		resources.add(path + "/models/stf1-base-mwe.bin");
		resources.add(path + "/lex/lefff-stfd.bin");
		resources.add(path + "/lex/dela-fr-public-ftb-stfd.bin");
		LGTagger baseline = LGTaggerFactory.createBaselineTagger(env,
				simpleTagger, resources);

		// The false flag makes FullRawText read the file as already segmented, with one token per
		// line and blank lines between sentences.
		TaggedText tt = baseline.perform(new FullRawText("/tmp/dev_stf.txt",
				"UTF-8", "French", false));
		tt.save("/tmp/base.txt");
	}
}

package fr.lorrafen.lgtools.tagging.impl;

import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.parsing.impl.LGParser;
import fr.lorrafen.lgtools.text.DefaultTextFst;
import fr.lorrafen.lgtools.text.LightMultiFeaturedText;
import fr.lorrafen.lgtools.text.LightRawText;
import fr.lorrafen.lgtools.text.LightTextFst;
import fr.lorrafen.lgtools.text.MultiFeaturedText;
import fr.lorrafen.lgtools.text.RawText;
import fr.lorrafen.lgtools.text.TaggedText;
import fr.lorrafen.lgtools.text.TextFst;
import fr.lorrafen.lgtools.text.TextProcessingContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns raw or tagged text into the multi-featured text fed to the CRF, using the context's
 * resources and extractors.
 */
public class LGTaggerPreprocessor {
	private final PreprocessingContext context;
	
	public LGTaggerPreprocessor(PreprocessingContext context) {
		this.context = context;
	}

	/**
	 * Creates TFST from a rawText with given resources 
	 * @param text
	 * @param resources
	 * @return TextFst from text
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public TextFst lexicalAnalysis(
			RawText text, 
			List<String> resources) throws IOException, InterruptedException {
		// Each call gets temp files of its own.
		String textPath = Files.createTempFile("textForUnitex", ".txt").toString();
		String tfstPath = Files.createTempFile("tfst", ".txt").toString();
		TextFst tfst;
		// resources must not be null. When it is empty, no Unitex run happens and the FST is built
		// from the text directly.
		if (!resources.isEmpty()) {
			System.err.println("Lexical analysis with Unitex ...");
			text.saveForUnitex(textPath, "utf-8");
			context.getUnitexProcess().lookup(textPath, "utf-8", context.getLang(), resources, tfstPath);
			tfst = new LightTextFst(tfstPath, context.getTagset(), text, context.getWeights());
		} else {
			tfst = new DefaultTextFst(text, context.getTagset(), context.getWeights());
		}
		// The text is no longer needed; the TFST is read when the FST is iterated, so it is
		// deleted at exit.
		new File(textPath).delete();
		new File(tfstPath).deleteOnExit();
		return tfst;
	}

	private MultiFeaturedText propertyExtraction(
			RawText text, 
			TextProcessingContext tContext) {
		System.err.println("Extracting properties...");
		return new LightMultiFeaturedText(text, tContext, context.getPropertyExtractors());
	}

	private MultiFeaturedText propertyExtraction(
			TaggedText text, 
			TextProcessingContext tContext) {
		System.err.println("Extracting properties...");
		return new LightMultiFeaturedText(text, tContext, context.getPropertyExtractors());
	}

	/**
	 * Compute the TextProcessingContext for a given text
	 * 
	 * @param text
	 * @param taggedText
	 * @param treebank
	 * @return TextProcessingContext
	 * @throws IOException
	 * @throws Exception
	 */
	private TextProcessingContext computeTextProcessingContext(RawText text, TaggedText taggedText, Treebank treebank)
			throws IOException, Exception {
		TextFst tfst = lexicalAnalysis(text, context.getResources());
		// A tagger or parser is run only when the caller supplied no result and some extractor
		// needs one.
		if (taggedText == null && Utils.taggerIsRequired(context.getPropertyExtractors())) {
			LGTagger simpleTagger = context.getSimpleTagger();
			taggedText = simpleTagger.perform(text);
		}
		if (treebank == null && Utils.parserIsRequired(context.getPropertyExtractors())) {
			LGParser simpleParser = context.getSimpleParser();
			// A parser is required here, so the context must provide one; otherwise this throws.
			if (simpleParser == null) {
				throw new RuntimeException("Simple Parser is Not implemented feature!!");
			}			
			treebank = simpleParser.parse(text);
		}
		Map<String, TextFst> processMap = new HashMap<String, TextFst>();
		return new TextProcessingContext(tfst, taggedText, treebank, context.getLang(), processMap);
	}

	/**
	 * Given a raw text, constructs the multifeatured text using 
	 * propertyExtraction(text, tContext)
	 * 
	 * @param text
	 * @param taggedText
	 * @param parsedText
	 * @return Multifeatured text
	 * @throws Exception
	 */
	public MultiFeaturedText preprocess(RawText text, TaggedText taggedText, Treebank parsedText) throws Exception {
		return propertyExtraction(text, computeTextProcessingContext(text, taggedText, parsedText));
	}

	/**
	 * Given an annotated text, constructs the multifeatured text using 
	 * propertyExtraction(text, tContext)
	 * 
	 * @param text
	 * @param taggedText
	 * @param parsedText
	 * @return Multifeatured text
	 * @throws Exception
	 */
	public MultiFeaturedText preprocess(TaggedText text, TaggedText taggedText, Treebank parsedText) throws Exception {
		// Analysis runs on a raw copy, but features are extracted from the tagged text itself, so
		// its tags are carried into the output.
		return propertyExtraction(text, computeTextProcessingContext(new LightRawText(text), taggedText, parsedText));
	}
}

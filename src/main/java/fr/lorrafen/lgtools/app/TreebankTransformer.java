/*
 * Command-line tool that reads a treebank or tagged-text file, applies the transformation named by
 * the required mode option, and writes the result to the output path. main parses options with
 * JSAP, loads the tagset wrapped in InternalTagset, loads a tagger model only if one is given, and
 * rejects unknown modes. It then dispatches on the mode. Modes that read tagged text load the
 * input as UTF-8 FullTaggedText and return early. All other modes first load the input as a
 * Treebank and apply one TextTransform step before saving. A parse failure or an unknown mode
 * prints usage and exits with status 1.
 */
package fr.lorrafen.lgtools.app;

import com.martiansoftware.jsap.FlaggedOption;
import com.martiansoftware.jsap.JSAP;
import com.martiansoftware.jsap.JSAPException;
import com.martiansoftware.jsap.JSAPResult;
import com.martiansoftware.jsap.Switch;

import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.tagging.LGTaggerParameters;
import fr.lorrafen.lgtools.tagging.impl.LGTagger;
import fr.lorrafen.lgtools.tagging.impl.LGTaggerFactory;
import fr.lorrafen.lgtools.tagging.lex.InternalTagset;
import fr.lorrafen.lgtools.tagging.lex.StandardTagParser;
import fr.lorrafen.lgtools.tagging.lex.Tagset;
import fr.lorrafen.lgtools.text.FullTaggedText;
import fr.lorrafen.lgtools.text.LightRawText;
import fr.lorrafen.lgtools.text.LightTaggedText;
import fr.lorrafen.lgtools.text.RawText;
import fr.lorrafen.lgtools.text.TaggedText;
import fr.lorrafen.lgtools.text.TaggedTextFactory;
import fr.lorrafen.lgtools.utils.TextTransform;

import java.io.IOException;

/**
 * Various treebank transformations.
 *
 */
public class TreebankTransformer {
	
	
	
	/**
	 * Modes of transformation.
	 * 
	 *
	 */
	private static enum Mode {
		/**
		 * Each constant is accepted by isAllowedMode and matched in main through isSameMode,
		 * ignoring case. A new constant therefore also needs its own branch in main; otherwise
		 * main loads the treebank and ends without writing anything.
		 */
		TB2TT, TB2RT, TB2TTC, TB2RTC, TB2TBC, TBC2TB, TTC2TB, TTC2TTBI, TTBI2TTC, TT2RT, TB2TBE, TT2TBCH, TB2TBCH, TT2TT,TB2TBN, TBN2TB, TB2TBNN, TBM2TB, TB2TBM, TB2TBMM, TB2TBNNN, TB2TBF
	}

	private static enum Format {
		/**
		 * Unlike Mode, these names are compared case-sensitively by isSameFormat, so "-f multi"
		 * matches neither constant and output stays one sentence per line.
		 */
		SINGLE, MULTI
	}

	/**
	 * Each key below names a parameter in the JSAPResult and, except TAGSET_OPT through
	 * OUTPUT_OPT's short forms, doubles as the long flag; WEIGHT_OPT makes the weight switch
	 * "--w".
	 */
	private static final String MODE_OPT = "mode";
	private static final String TAGSET_OPT = "tagset";
	private static final String INPUT_OPT = "input";
	private static final String OUTPUT_OPT = "output";
	private static final String TAGGER_OPT = "tagger";
	private static final String FORMAT_OPT = "format";
	private static final String WEIGHT_OPT = "w";

	/**
	 * Linear scan over all Mode constants; true as soon as one matches under isSameMode's
	 * case-insensitive rule.
	 */
	private static boolean isAllowedMode(String mode) {
		Mode[] modes = Mode.values();
		for (Mode m : modes)
			if (isSameMode(mode, m))
				return true;
		return false;
	}

	private static boolean isSameMode(String mode, Mode m) {
		// The lowercase comparison alone decides the result, e.g. "tb2TT" and TB2TT both lower to
		// "tb2tt"; the exact check only short-circuits the common upper-case spelling.
		return mode.equals(m.toString())
				|| mode.toLowerCase().equals(m.toString().toLowerCase());
	}

	private static boolean isSameFormat(String mode, Format m) {
		return mode.equals(m.toString());
	}

	private static JSAP createJSAP() throws JSAPException {
		JSAP jsap = new JSAP();
		
		// A Switch reads as false when absent, so weights are written only when -w or --w is
		// given.
		Switch sw = new Switch(WEIGHT_OPT).setShortFlag('w').setLongFlag(WEIGHT_OPT);
		sw.setHelp("Associate its weight to each sentence.");
		jsap.registerParameter(sw);
		
		
		FlaggedOption opt = new FlaggedOption(MODE_OPT).setStringParser(
				JSAP.STRING_PARSER).setRequired(true).setShortFlag('m')
				.setLongFlag(MODE_OPT);
		// The help lists modes in lower case; because matching ignores case, users may type them
		// either way.
		opt.setHelp("transformation mode:\n"
				+ "'tb2tt'=> treebank to tagged text;\n"
				+ "'tb2rt'=> treebank to raw text;\n"
				+ "'tb2ttc'=> treebank to tagged text with MWEs concatenated;\n"
				+ "'tb2rtc'=> treebank to raw text with MWEs concatenated;\n"
				+ "'tb2tbc' => treebank to treebank with MWEs concatenated;\n"
				+ "'tbc2tb' => treebank with MWEs concatenated to treebank;\n"
				+ "'ttc2tb' => tagged text with MWEs concatenated to treebank;\n"
				+ "'tt2rt'=> tagged text to raw text.\n"
				+ "'tt2tbch' => text tagged in chunks to treebank with chunks only;\n"
				+ "'tb2tbch'=> Treebank to treebank with chunks only.\n"
				+ "'tb2tbe' => treebank to treebank with simple words tagged with EMPTY category\n"
				+ "'ttc2ttbi' => tagged text into decomposed tagged text (BI scheme)\n"
				+ "'ttbi2ttc' => decomposed tagged text (BI scheme) into concatenated tagged text\n"
				+ "'tt2tt' => tagged text into tagged text with one sentence per line;\n"
				+ "'tb2tbn' => treebank to treebank where words in MWEs have specific POS (XX<POS> with <POS> the word POS)\n"
				+ "'tbn2tb' => normalize treebank"
				+ "'tb2tbnn' => treebank to treebank where words in MWEs have specific POS (XX<POS> with <POS> the word POS; YY<POS> when word at the beginning of MWE)\n"
				+ "'tb2tbnnn' => treebank to treebank where words in MWEs have specific POS (XX<POS> with <POS> the word POS when it is not at the beginning of the MWE)\n"
				+ "'tb2tbm' => treebank to treebank where words in MWEs have specific POS (XX<MWEPOS> with <MWEPOS> the MWE POS)\n"
				+ "'tbm2tb' => normalize treebank"
				+ "'tb2tbmm' => treebank to treebank where words in MWEs have specific POS (XX<MWEPOS> with <MWEPOS> the MWE POS; YY<MWEPOS> when word at the beginning of MWE)\n"
				+ "'tb2tbf' => treebank to treebank with MWEs encoded in functions");
		jsap.registerParameter(opt);
		opt = new FlaggedOption(TAGSET_OPT).setStringParser(JSAP.STRING_PARSER)
				.setRequired(true).setShortFlag('t').setLongFlag(TAGSET_OPT);
		opt.setHelp("Path of tagset");
		jsap.registerParameter(opt);
		opt = new FlaggedOption(INPUT_OPT).setStringParser(JSAP.STRING_PARSER)
				.setRequired(true).setShortFlag('i').setLongFlag(INPUT_OPT);
		opt.setHelp("Path of input file");
		jsap.registerParameter(opt);
		opt = new FlaggedOption(OUTPUT_OPT).setStringParser(JSAP.STRING_PARSER)
				.setRequired(true).setShortFlag('o').setLongFlag(OUTPUT_OPT);
		opt.setHelp("Path of output file");
		jsap.registerParameter(opt);
		// Not marked required, so getString returns null when -l is absent and main leaves the
		// tagger null.
		opt = new FlaggedOption(TAGGER_OPT).setStringParser(JSAP.STRING_PARSER)
				.setLongFlag(TAGGER_OPT).setShortFlag('l');
		opt.setHelp("Path of tagger model");
		jsap.registerParameter(opt);
		// Defaults to SINGLE, so after a successful parse formatString is set even when -f is
		// omitted.
		opt = new FlaggedOption(FORMAT_OPT).setStringParser(JSAP.STRING_PARSER)
				.setLongFlag(FORMAT_OPT).setShortFlag('f')
				.setDefault(Format.SINGLE.name());
		opt.setHelp("format of output: MULTI => a token per line; SINGLE: tokens separated by space");
		jsap.registerParameter(opt);
		return jsap;
	}

	/**
	 * Never returns because it calls System.exit(1); main relies on this, since nothing after a
	 * failed parse or bad mode would be valid.
	 */
	private static void usage(JSAP jsap) {
		System.err.print("Usage: ");
		System.err.print("java " + TreebankTransformer.class.getCanonicalName()
				+ " ");
		System.err.println(jsap.getUsage());
		System.err.print(jsap.getHelp());
		System.exit(1);
	}

	/**
	 * MULTI output (oneTokenPerLine true) goes through saveAsIs and ignores withWeight; SINGLE
	 * output goes through saveSegmented, which is the only path that receives the weight flag.
	 */
	private static void saveRawText(RawText t, boolean oneTokenPerLine,
			String outputPath, boolean withWeight) throws IOException {
		if (!oneTokenPerLine) {
			t.saveSegmented(outputPath, withWeight);
		} else
			t.saveAsIs(outputPath);
	}

	

	public static void main(String[] args) throws Exception {

		JSAP jsap = createJSAP();
		JSAPResult config = jsap.parse(args);
		if (!config.success())
			usage(jsap);
		String outputPath = config.getString(OUTPUT_OPT);
		String inputPath = config.getString(INPUT_OPT);
		String taggerModel = config.getString(TAGGER_OPT);
		String tagsetPath = config.getString(TAGSET_OPT);
		String mode = config.getString(MODE_OPT);
		String formatString = config.getString(FORMAT_OPT);
		boolean isWeighted = config.getBoolean(WEIGHT_OPT);
		// Starts as false, so any format string other than exactly "MULTI" yields space-separated
		// output.
		boolean oneTokenPerLine = false;
		if (formatString != null) {
			if (isSameFormat(formatString, Format.MULTI))
				oneTokenPerLine = true;
			if (isSameFormat(formatString, Format.SINGLE))
				oneTokenPerLine = false;
		}

		// The tagset and the optional tagger are loaded before the mode is checked, so a bad
		// tagset or model path fails even when the mode itself is invalid.
		Tagset tagset = new InternalTagset(new Tagset(tagsetPath));
		LGTagger tagger = null;
		if (taggerModel != null) {
			LGTaggerParameters param = new LGTaggerParameters(taggerModel,
					false, false);
			tagger = LGTaggerFactory.createStandardSingleModelTagger(param);
		}
		if (!isAllowedMode(mode)) {
			System.err.println("Mode " + mode + " is not allowed!!");
			usage(jsap);
		}

		// A missing tagger only triggers a warning; null is passed on to the transform, which then
		// cannot tag the simple words inside MWEs.
		if (isSameMode(mode, Mode.TTC2TB)) {
			if (tagger == null)
				System.err
						.println("Warning: no real tagging on MWE simple words...");
			// Every tagged-text mode reads its input this same way: UTF-8, the shared tagset and a
			// fresh StandardTagParser.
			TaggedText tt = new FullTaggedText(inputPath, "UTF-8", tagset, new StandardTagParser(), 0);
			Treebank tb = TextTransform.transformTaggedTextInTreebank(tt, tagger);
			tb.save(outputPath);
			return;
		}
		if (isSameMode(mode, Mode.TT2TT)) {
			TaggedText tt = new FullTaggedText(inputPath, "UTF-8", tagset, new StandardTagParser(), 0);
			tt.saveWithOneSentencePerLine(outputPath, "UTF-8");
			return;
		}
		if (isSameMode(mode, Mode.TTC2TTBI)) {
			TaggedText tt = new FullTaggedText(inputPath, "UTF-8", tagset, new StandardTagParser(), 0);
			TaggedTextFactory.createDecomposedTaggedText(tt, tagset).save(outputPath, "UTF-8");
			return;
		}
		if (isSameMode(mode, Mode.TTBI2TTC)) {
			TaggedText tt = new FullTaggedText(inputPath, "UTF-8", tagset, new StandardTagParser(), 0);
			// The false argument is passed unchanged; recomposition here needs no tagset, unlike
			// the decomposition in the previous branch.
			TaggedTextFactory.recomposeTaggedText(tt,false).save(outputPath,"UTF-8");
			return;
		}
		if (isSameMode(mode, Mode.TT2RT)) {
			TaggedText tt = new FullTaggedText(inputPath, "UTF-8", tagset, new StandardTagParser(), 0);
			// The tagged text is reduced to plain tokens by LightRawText before saveRawText
			// applies the format and weight options.
			saveRawText(new LightRawText(tt), oneTokenPerLine, outputPath, isWeighted);
			return;
		}
		// Like TTC2TB, this branch runs with a null tagger and only prints a warning.
		if (isSameMode(mode, Mode.TT2TBCH)) {
			if (tagger == null)
				System.err
						.println("Warning: no real tagging on chunk words...");
			TaggedText tt = new FullTaggedText(inputPath, "UTF-8", tagset, new StandardTagParser(), 0);
			TextTransform.transformChunkedTextInTreebank(tt, tagger).save(outputPath);
			return;
		}
		// From here on the input must be a treebank, so every mode that reads tagged text has to
		// be tested above this line.
		Treebank tb = new Treebank(inputPath);
		if (isSameMode(mode, Mode.TB2TT)) {
			TaggedText tt = new LightTaggedText(tagset, tb);
			tt.save(outputPath);
			return;
		} else if (isSameMode(mode, Mode.TB2TTC)) {
			// The concatenated treebank replaces tb before conversion, so the saved tagged text
			// has each MWE as a single token.
			tb = TextTransform.constructConcatenatedTreebank(tb);
			TaggedText tt = new LightTaggedText(tagset, tb);
			tt.save(outputPath);
			return;
		} else if (isSameMode(mode, Mode.TB2RT)) {
			// Treebank to raw text is a two-step conversion, tagged text first and then raw text,
			// so both tb2rt and tb2rtc share the tagset-based tokenisation.
			TaggedText tt = new LightTaggedText(tagset, tb);
			RawText rt = new LightRawText(tt);
			saveRawText(rt, oneTokenPerLine, outputPath, isWeighted);
			return;
		} else if (isSameMode(mode, Mode.TB2RTC)) {
			tb = TextTransform.constructConcatenatedTreebank(tb);
			TaggedText tt = new LightTaggedText(tagset, tb);
			RawText rt = new LightRawText(tt);
			saveRawText(rt, oneTokenPerLine, outputPath, isWeighted);
			return;
		} else if (isSameMode(mode, Mode.TB2TBC)) {
			tb = TextTransform.constructConcatenatedTreebank(tb);
			tb.save(outputPath);
			return;
		} else if (isSameMode(mode, Mode.TBC2TB)) {
			if (tagger == null)
				System.err
						.println("Warning: no real tagging on MWE simple words...");

			// This is the only treebank mode that uses the tagger and the tagset; with a null
			// tagger it still runs, after the warning above.
			tb = TextTransform.constructDecomposedTreebank(tb, tagger, tagset);
			tb.save(outputPath);
			return;
		} else if (isSameMode(mode, Mode.TB2TBE)) {
			tb = TextTransform.constructTreebankWithEmptyTags(tb);
			tb.save(outputPath);
			return;
		} else if (isSameMode(mode, Mode.TB2TBN)) {
			// The two boolean flags are the only difference between tb2tbn (false,false), tb2tbnn
			// (true,false) and tb2tbnnn (true,true).
			tb = TextTransform.constructTreebankWithSpecificPOSForMWEWords(tb,false,false);
			tb.save(outputPath);
			return;
		} else if (isSameMode(mode, Mode.TBN2TB)) {
			// tbn2tb goes through its own normalising method, separate from the one tbm2tb calls
			// below.
			tb = TextTransform.normalizeTreebankWithSpecificPOSForMWEWords(tb);
			tb.save(outputPath);
			return;
		} else if (isSameMode(mode, Mode.TB2TBNN)) {
			tb = TextTransform.constructTreebankWithSpecificPOSForMWEWords(tb,true,false);
			tb.save(outputPath);
			return;
		} else if (isSameMode(mode, Mode.TB2TBNNN)) {
			tb = TextTransform.constructTreebankWithSpecificPOSForMWEWords(tb,true,true);
			tb.save(outputPath);
			return;
		}else if (isSameMode(mode, Mode.TB2TBM)) {
			// The ...2 variant serves the MWE-POS modes: tb2tbm passes (false,false) and tb2tbmm
			// passes (true,false).
			tb = TextTransform.constructTreebankWithSpecificPOSForMWEWords2(tb,false,false);
			tb.save(outputPath);
			return;
		} else if (isSameMode(mode, Mode.TB2TBMM)) {
			tb = TextTransform.constructTreebankWithSpecificPOSForMWEWords2(tb,true,false);
			tb.save(outputPath);
			return;
		}else if (isSameMode(mode, Mode.TBM2TB)) {
			tb = TextTransform.normalizeTreebankWithSpecificPOSForMWEWords2(tb);
			tb.save(outputPath);
			return;
		}else if (isSameMode(mode, Mode.TB2TBF)) {
			// Called for its effect on tb; unlike the other branches, tb is not reassigned before
			// saving.
			TextTransform.annotateMWEFunctions(tb);
			tb.save(outputPath);
			return;
		}else if (isSameMode(mode, Mode.TB2TBCH)) {
			// The treebank is rebuilt with chunks only, and the literal "PONCT" is passed through
			// as the method's label argument.
			tb = TextTransform.constructTreebankWithChunksOnly(tb,"PONCT");
			tb.save(outputPath);
			return;
		}
	}
}

/*
 * Converts a DELA dictionary into an Excel workbook with one or more sheets per structure
 * category. main parses the options into a Dela2ExcelConfig and loads the Tagset. populateMap then
 * reads and filters the entries and groups them by their first STRUCT category. computeMaxLengths
 * finds, for each group, the largest token count of a word form, which fixes how many FORM columns
 * that group's sheets get. saveExcelFile writes the sheets last; each step needs the map built by
 * the one before it.
 */
package fr.lorrafen.lgtools.format;

import com.martiansoftware.jsap.FlaggedOption;
import com.martiansoftware.jsap.JSAP;
import com.martiansoftware.jsap.JSAPException;
import com.martiansoftware.jsap.JSAPResult;

import fr.lorrafen.lgtools.tagging.lex.LexicalEntry;
import fr.lorrafen.lgtools.tagging.lex.LexicalEntryParser;
import fr.lorrafen.lgtools.tagging.lex.ListDico;
import fr.lorrafen.lgtools.tagging.lex.Tag;
import fr.lorrafen.lgtools.tagging.lex.Tagset;
import fr.lorrafen.lgtools.tagging.nlp.Tokenizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class Dela2Excel {

	/**
	 * Each option name is also its long flag, so the command line uses --dela, --xls, --tagset,
	 * --tag, --enc and --lang.
	 */
	private static final String DELA_INPUT = "dela";
	private static final String EXCEL_OUTPUT = "xls";
	private static final String TAGSET = "tagset";
	private static final String TAG_FILTER = "tag";
	private static final String DELA_ENCODING = "enc";
	private static final String LANGUAGE = "lang";

	private static final String DEFAULT_ENCODING = "UTF-16LE";

	// Limits the number of rows in a sheet; entries beyond it
	// continue on a new sheet.
	private static final int MAX = 30000;

	/**
	 * Builds the parser: dela, xls, lang and tagset are required, while enc and tag are optional.
	 * The short flag '\0' leaves every option with a long flag only.
	 */
	private static JSAP createJSAP() throws JSAPException {
		JSAP jsap = new JSAP();

		FlaggedOption opt = new FlaggedOption(DELA_INPUT).setStringParser(JSAP.STRING_PARSER)
				.setRequired(true).setShortFlag('\0').setLongFlag(DELA_INPUT);
		opt.setHelp("Input dictionary in DELA format (.dic)");
		jsap.registerParameter(opt);

		opt = new FlaggedOption(EXCEL_OUTPUT).setStringParser(JSAP.STRING_PARSER).setRequired(true)
				.setShortFlag('\0').setLongFlag(EXCEL_OUTPUT);
		opt.setHelp("Output Excel file (.xls)");
		jsap.registerParameter(opt);

		opt = new FlaggedOption(LANGUAGE).setStringParser(JSAP.STRING_PARSER).setRequired(true)
				.setShortFlag('\0').setLongFlag(LANGUAGE);
		opt.setHelp("Language of dictionary");
		jsap.registerParameter(opt);

		opt = new FlaggedOption(TAGSET).setStringParser(JSAP.STRING_PARSER).setRequired(true)
				.setShortFlag('\0').setLongFlag(TAGSET);
		opt.setHelp("Tagset configuration file");
		jsap.registerParameter(opt);

		opt = new FlaggedOption(DELA_ENCODING).setStringParser(JSAP.STRING_PARSER)
				.setRequired(false).setDefault(DEFAULT_ENCODING).setShortFlag('\0').setLongFlag(
						DELA_ENCODING);
		opt.setHelp("dela encoding");
		jsap.registerParameter(opt);

		// A null default makes getTag() return null when --tag is absent, and populateMap checks
		// for that before adding a filter category.
		opt = new FlaggedOption(TAG_FILTER).setStringParser(JSAP.STRING_PARSER).setRequired(false)
				.setDefault((String) null).setShortFlag('\0').setLongFlag(TAG_FILTER);
		opt.setHelp("tag used to filter entries");
		jsap.registerParameter(opt);

		return jsap;
	}

	/**
	 * Parse the command line arguments using JSAP
	 * 
	 * @param args
	 *            The arguments passed to the main method
	 * @return A Config instance
	 * @throws JSAPException
	 *             If anything fails
	 */
	private static Dela2ExcelConfig parseArguments(String[] args) throws JSAPException {
		JSAP jsap = createJSAP();
		JSAPResult config = jsap.parse(args);

		// On a parse failure, such as a missing required option, usage and help go to standard
		// error and the JVM exits with status 1, so the lines below only run after a successful
		// parse.
		if (!config.success()) {
			System.err.print("Usage: ");
			System.err.print("java " + Dela2Excel.class.getCanonicalName() + " ");
			System.err.println(jsap.getUsage());
			System.err.print(jsap.getHelp());
			System.exit(1);
		}

		String encoding = config.getString(DELA_ENCODING);

		String dela = config.getString(DELA_INPUT);
		String xls = config.getString(EXCEL_OUTPUT);
		String tag = config.getString(TAG_FILTER);
		String tagset = config.getString(TAGSET);
		String lang = config.getString(LANGUAGE);

		return new Dela2ExcelConfig(dela, xls, encoding, tag, tagset, lang);
	}

	/**
	 * Writes the header in row 0. Columns 0 to maxWordLength-1 hold FORM-0, FORM-1 and so on,
	 * followed by LEMMA and POS, then one column per tagset type other than POS. For maxWordLength
	 * 3 that gives FORM-0..FORM-2 in columns 0-2, LEMMA in 3, POS in 4, and the first other type
	 * in 5.
	 */
	private static WritableSheet createNewSheet(WritableWorkbook wb, String name, Tagset tagset,
			int maxWordLength) throws RowsExceededException, WriteException {
		// The sheet is inserted at an index equal to the current sheet count, which makes it the
		// last one, and is then fetched back from that position.
		wb.createSheet(name, wb.getSheets().length);
		WritableSheet sheet = wb.getSheet(wb.getSheets().length - 1);

		int j = maxWordLength + 2;
		for (int i = 0; i < maxWordLength; i++) {
			sheet.addCell(new Label(i, 0, "FORM-" + i));
		}

		sheet.addCell(new Label(maxWordLength, 0, "LEMMA"));
		sheet.addCell(new Label(maxWordLength + 1, 0, "POS"));

		// saveExcelFile fills rows with the same type order and the same POS skip, which keeps
		// each value under its header.
		for (String type : tagset.getTypes()) {
			if (!type.equals("POS")) { // skip POS
				sheet.addCell(new Label(j, 0, type));
				j++;
			}
		}

		return sheet;
	}

	// Populate map of "struct" category to a list of entries.
	private static HashMap<String, List<LexicalEntry>> populateMap(Dela2ExcelConfig config,
			Tagset tagset) throws IOException {
		HashMap<String, List<LexicalEntry>> map = new HashMap<String, List<LexicalEntry>>();

		// The filter tag starts from the tagset and receives the --tag category only when one was
		// given; an entry is kept when its tag contains this filter.
		Tag tag = new Tag(tagset);
		if (config.getTag() != null) {
			tag.addCat(config.getTag());
		}

		// The dictionary is decoded with the --enc charset, which defaults to UTF-16LE.
		Reader reader = new InputStreamReader(new FileInputStream(config.getDelaFilename()),
				config.getEncoding());
		ListDico dico = new ListDico(reader, tagset, LexicalEntryParser.UNITEX_LEXICAL_ENTRY_PARSER,
				config.getLang(), false);

		for (LexicalEntry entry : dico) {
			if (entry.getTag().contains(tag)) {
				// An entry with no STRUCT category is grouped under "??"; when it has several,
				// only the first one the iterator returns is used.
				String cat = "??"; // default category
				Iterator<String> iterator = entry.getTag().getCategories("STRUCT").iterator();
				if (iterator.hasNext()) {
					cat = iterator.next();
				}

				// A category's list is created when its first entry arrives, so every list in the
				// map holds at least one entry.
				List<LexicalEntry> entries = map.get(cat);
				if (entries == null) {
					entries = new LinkedList<LexicalEntry>();
					map.put(cat, entries);
				}
				entries.add(entry);
			}
		}

		return map;
	}

	/**
	 * Joins the values with "+" in iteration order: [a, b, c] gives "a+b+c", a single value gives
	 * itself, and an empty collection gives "".
	 */
	private static String getValue(Collection<String> vals) {
		String res = "";
		boolean first = true;
		for (String v : vals) {
			if (first) {
				first = false;
			} else {
				res += "+";
			}
			res += v;
		}
		return res;
	}

	/**
	 * Writes each token in its own column, starting at column 0 of the given row. A word with
	 * fewer tokens than the sheet has FORM columns leaves the remaining ones empty.
	 */
	private static void writeWord(WritableSheet sheet, int row, String word, Tokenizer tokenizer,
			int maxLength) throws RowsExceededException, WriteException {
		int col = 0;
		for (String tok : tokenizer.perform(word)) {
			sheet.addCell(new Label(col, row, tok));
			col++;
		}
	}

	/**
	 * Writes every group in the map to the workbook named by config, then closes it. lengths must
	 * hold an entry for each key of the map, because the Integer is unboxed into l;
	 * computeMaxLengths builds one for every key.
	 */
	public static void saveExcelFile(Tagset tagset, HashMap<String, List<LexicalEntry>> map,
			Dela2ExcelConfig config, HashMap<String, Integer> lengths) throws IOException,
			RowsExceededException, WriteException {
		WorkbookSettings ws = new WorkbookSettings();
		WritableWorkbook wb = Workbook.createWorkbook(new File(config.getExcelFilename()), ws);

		Tokenizer tokenizer = new Tokenizer(config.getLang());

		for (String struct : map.keySet()) {
			int sheetCount = 0;
			int l = lengths.get(struct);
			WritableSheet sheet = createNewSheet(wb, struct, tagset, l);

			int i = 1;
			List<LexicalEntry> entries = map.get(struct);
			// Sorts the group's list in place by LexicalEntry's natural order before any row is
			// written.
			Collections.sort(entries);
			for (LexicalEntry entry : entries) {
				// Row 0 is the header, so data starts at row 1. When the counter reaches MAX, a
				// sheet named with -1, -2 and so on added to the category is opened and writing
				// restarts at row 1. Each sheet therefore holds at most 29999 entries.
				if ((i % MAX) == 0) {
					sheetCount++;
					sheet = createNewSheet(wb, struct + "-" + sheetCount, tagset, l);
					i = 1;
				}

				// Other attributes start after the l FORM columns, LEMMA at column l and POS at
				// column l+1, matching createNewSheet.
				int j = l + 2;

				// word
				writeWord(sheet, i, entry.getWord(), tokenizer, l);

				// lemma
				sheet.addCell(new Label(l, i, entry.getLemma()));

				// POS
				sheet.addCell(new Label(l + 1, i, entry.getTag().getCategories("POS").toString()));

				// other attributes
				for (String type : tagset.getTypes()) {
					if (!type.equals("POS")) { // skip POS
						sheet.addCell(new Label(j, i, getValue(entry.getTag().getCategories(type))));
						j++;
					}
				}

				i++;
			}
		}

		// Nothing reaches the file until write is called; close then releases the workbook.
		wb.write();
		wb.close();
	}

	// Compute the maximum length of each kind of word in this dictionary
	private static HashMap<String, Integer> computeMaxLengths(
			HashMap<String, List<LexicalEntry>> map, String lang) {
		HashMap<String, Integer> lengths = new HashMap<String, Integer>();
		Tokenizer tokenizer = new Tokenizer(lang);
		// For each category, keeps the largest number of tokens the language's Tokenizer gives for
		// any word form of the group.
		for (String name : map.keySet()) {
			int maxSize = 0;
			for (LexicalEntry entry : map.get(name)) {
				int size = tokenizer.perform(entry.getWord()).size();
				if (size > maxSize) {
					maxSize = size;
				}
			}
			lengths.put(name, maxSize);
		}
		return lengths;
	}

	public static void main(String[] args) throws JSAPException, IOException,
			RowsExceededException, WriteException {
		Dela2ExcelConfig config = parseArguments(args);

		Tagset tagset = new Tagset(config.getTagset());
		// Progress messages go to standard error, leaving standard output unused.
		System.err.println("Populating...");
		HashMap<String, List<LexicalEntry>> map = populateMap(config, tagset);
		System.err.println("Computing maximum lengths...");
		HashMap<String, Integer> lengths = computeMaxLengths(map, config.getLang());

		System.err.println("Saving in file...");
		saveExcelFile(tagset, map, config, lengths);
		System.err.println("Done.");
	}

}

/*
 * Reads a Unitex-format dictionary, keeps the entries whose tag contains category N, and groups
 * them by STRUCT category. The entries of the NA group are written to an Excel sheet with a header
 * row of FORM, LEMMA, POS and each other tagset type, then one row per entry.
 */
package fr.lorrafen.lgtools.test;

import fr.lorrafen.lgtools.tagging.lex.LexicalEntry;
import fr.lorrafen.lgtools.tagging.lex.LexicalEntryParser;
import fr.lorrafen.lgtools.tagging.lex.ListDico;
import fr.lorrafen.lgtools.tagging.lex.Tag;
import fr.lorrafen.lgtools.tagging.lex.Tagset;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class Delacf2XlsTest {
	public static void main(String[] args) throws IOException, RowsExceededException, WriteException {
		Tagset tagset = new Tagset("tagset.txt");
		Tag tag = new Tag(tagset);
		tag.addCat("N");
		
		
		HashMap<String, List<LexicalEntry>> map = new HashMap<String, List<LexicalEntry>>();
				
		Reader reader = new InputStreamReader(new FileInputStream("/mnt/libre/data/refs/dicos/dela/delacf-utf8.dic"), "UTF-8");
		ListDico dico = new ListDico(reader, tagset, LexicalEntryParser.UNITEX_LEXICAL_ENTRY_PARSER, "French", false);
		for (LexicalEntry le : dico) {
			if (le.getTag().contains(tag)) {
				String cat = "??";
				// Only the first STRUCT category is used as the key because the loop breaks after
				// one value. Entries that have none keep the "??" key.
				for (String l : le.getTag().getCategories("STRUCT")) {
					cat = l;
					break;
				}
				List<LexicalEntry> lstmp = map.get(cat);
				if (lstmp == null) {
					lstmp = new LinkedList<LexicalEntry>();
					map.put(cat, lstmp);
				}
				lstmp.add(le);
			}
		}
		
		WorkbookSettings ws=new WorkbookSettings();
		WritableWorkbook wb = Workbook.createWorkbook(new File("/tmp/tmp.xls"),ws);
		wb.createSheet("NA", 0);
		WritableSheet sheet1 = wb.getSheet(0);
		// Columns 0 to 2 hold form, lemma and POS, so the other types start at column 3. POS is
		// skipped here because it already has column 2.
		int j = 3;
		sheet1.addCell(new Label(0, 0, "FORM"));
		sheet1.addCell(new Label(1, 0, "LEMMA"));
		sheet1.addCell(new Label(2, 0, "POS"));
		for (String type : tagset.getTypes()) {
			if (type.equals("POS")) {
				continue;
			}
			sheet1.addCell(new Label(j, 0, type));
			j++;
		}
		// Data rows start at 1, just below the header row.
		int i = 1;
		for (LexicalEntry le : map.get("NA")) {
			// j is reset for each entry, so its type columns are filled in the same getTypes order
			// that built the header.
			j = 3;
			sheet1.addCell(new Label(0, i, le.getWord()));
			sheet1.addCell(new Label(1, i, le.getLemma()));
			sheet1.addCell(new Label(2, i, le.getTag().getCategories("POS").toString()));
			for (String type : tagset.getTypes()) {
				if (type.equals("POS")) {
					continue;
				}
				sheet1.addCell(new Label(j, i, le.getTag().getCategories(type).toString()));
				j++;
			}
			i++;
			// The printed value is the next free row, which is the number of rows written plus
			// one.
			System.err.println(i);
		}
		
		// The cells reach the file on write, and close must come after it.
		wb.write();
		wb.close();
	}
}

/*
 * Checks the conversion of a dictionary into an Excel workbook and reads the sheets back with the
 * jxl library. rows flattens a sheet into one string per row, with each cell followed by a bar, so
 * cells a, b and an empty cell read a|b||. The first test calls the converter's main directly. The
 * second prepares a UTF-8 dictionary and a tagset, runs another program in a separate JVM through
 * TestFiles.java, then reads the workbook that program leaves.
 */
package fr.lorrafen.lgtools.format;

import static fr.lorrafen.lgtools.TestFiles.resource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fr.lorrafen.lgtools.TestFiles;
import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

public class Dela2ExcelTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static List<String> rows(File xls, String sheetName) throws Exception {
		Sheet sheet = Workbook.getWorkbook(xls).getSheet(sheetName);
		List<String> res = new ArrayList<String>();
		for (int r = 0; r < sheet.getRows(); r++) {
			StringBuilder sb = new StringBuilder();
			for (Cell c : sheet.getRow(r))
				sb.append(c.getContents()).append('|');
			res.add(sb.toString());
		}
		return res;
	}

	@Test
	public void utf16DictionaryGivesOneSheetPerStructure() throws Exception {
		File xls = new File(tmp.getRoot(), "dela.xls");
		// No --enc: the dictionary is read as UTF-16LE.
		Dela2Excel.main(new String[] { "--dela", resource("lex/dela.dic"), "--xls", xls.getPath(), "--lang", "French",
				"--tagset", resource("lex/dela.tgt") });
		List<String> na = rows(xls, "NA");
		assertTrue(na.get(1).startsWith("chaise|longue||chaise longue|[N]|"));
		assertTrue(na.get(2).startsWith("coffre|-|fort|coffre-fort|[N]|"));
		assertTrue(rows(xls, "NDN").get(1).startsWith("pomme|de|terre|pomme de terre|[N]|"));
	}

	@Test
	public void delacfTestWritesTheNounsOfStructureNA() throws Exception {
		File dict = new File("/mnt/libre/data/refs/dicos/dela/delacf-utf8.dic");
		dict.getParentFile().mkdirs();
		// The resource is decoded as UTF-16LE, and substring(1) drops its first decoded character
		// before the text is re-encoded as UTF-8.
		String dela = new String(Files.readAllBytes(new File(resource("lex/dela.dic")).toPath()), "UTF-16LE");
		Files.write(dict.toPath(), dela.substring(1).getBytes("UTF-8"));
		// The tagset is copied into the temporary folder, which is also the directory the separate
		// JVM is given.
		Files.copy(new File(resource("lex/dela.tgt")).toPath(), new File(tmp.getRoot(), "tagset.txt").toPath());
		// Element 0 of the result is compared with "0", the exit status of the launched program.
		assertEquals("0", TestFiles.java(tmp.getRoot(), "fr.lorrafen.lgtools.test.Delacf2XlsTest")[0]);
		List<String> na = rows(new File("/tmp/tmp.xls"), "NA");
		assertEquals(3, na.size());
		assertTrue(na.get(2).startsWith("coffre-fort|coffre-fort|[N]|"));
	}
}

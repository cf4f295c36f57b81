/*
 * Reads every .xls file in a fixed directory and prints, for each data row of the file's first
 * sheet, the multiword expression that row describes. Header columns whose name starts with <ENT>
 * are grouped by their last character: 0 to 3 pick that constituent, and anything else goes to V.
 * Each row then yields five constituents, in the order 0, V, 1, 2, 3.
 */
package fr.lorrafen.lgtools.mwe;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

public class Test {

    private static void loadTable(File file) throws IndexOutOfBoundsException, BiffException, IOException {   
	final String defaultSuffix = "V";
	final String[] constituents = { "0", "1", "2", "3" };
	final String[] order = { "0", "V", "1", "2", "3" };
	
	// Cell text is decoded as CP1252, and jxl warnings are suppressed.
	WorkbookSettings ws = new WorkbookSettings();
	ws.setEncoding("CP1252");
	ws.setSuppressWarnings(true);

	Workbook workbook = Workbook.getWorkbook(file, ws);
	Sheet sheet = workbook.getSheet(0);

	System.out.println(file);
	
	List<List<Integer>> seq = new ArrayList<List<Integer>>();
	HashMap<String, Integer> map = new HashMap<String, Integer>();
	// map gives each name in order its index in seq, so seq holds one column list per constituent,
	// in output order.
	for (String s : order) {
	    map.put(s, seq.size());
	    seq.add(new LinkedList<Integer>());
	}	

	for (int j = 0; j < sheet.getColumns(); j++) {
	    String prop = sheet.getCell(j, 0).getContents();
	    if (prop.startsWith("<ENT>")) {
		boolean def = true;
		for (String s : constituents) {
		    if (prop.endsWith(s)) {
			def = false;
			seq.get(map.get(s)).add(j);
		    }
		}
		if (def) {
		    seq.get(map.get(defaultSuffix)).add(j);
		}
	    }
	}

	for (int i = 1; i < sheet.getRows(); i++) {
	    MWE mwe = new MWE();
	    for (String s : order) {
		// Each cell is added with a leading space, and an empty group passes an empty string to
		// the factory.
		String c = "";
		for (int j : seq.get(map.get(s))) {
		    c += " " + sheet.getCell(j, i).getContents();
		}
		mwe.add(MWEConstituentFactory.createInstance(c));
	    }
	    System.out.println(mwe);
	}
	workbook.close();
    }

    public static void main(String[] argv)
	throws IndexOutOfBoundsException, BiffException, IOException {
	
		File dir = new File("/home/team/jdoe/svn/LG/figees");
		for (File f : dir.listFiles(new FileFilter() {
	
		    @Override
		    public boolean accept(File pathname) {
			return pathname.getAbsolutePath().endsWith(".xls");
		    }
	
		})) {
		    loadTable(f);
		}
    }
}

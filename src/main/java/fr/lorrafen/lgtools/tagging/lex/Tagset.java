/*
 * Reads a tagset configuration file in which a header line ending in ":yes" or ":no" opens a
 * category type, and each following non-blank line is a category of that type. The ":yes" or ":no"
 * ending marks the type as mandatory or not. The constructor fills a type-to-categories map, a
 * reverse category-to-type map and, for complex tags joined by "+", a map from a sorted form back
 * to the line as written. Lines before the first header are skipped. getCats and isMandatory throw
 * on an undefined type, while getType returns null.
 */
package fr.lorrafen.lgtools.tagging.lex;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A class that describes the entries of a tagset (POS tag and also
 * morphological features such as gender or number)
 */
public class Tagset {
	
	public static final String POS="POS";
	public static final String COLL_STRUCT="COLL_STRUCT";
	protected final Map<String, Set<String>> map=new HashMap<String, Set<String>>();
	protected final Map<String, String> cats = new HashMap<String, String>();
	protected final Map<String, Boolean> mandatories;
	protected final Set<String> mandatoryTypes;
	
	protected final Map<String, String> print;
	
	
	/**
	 * Leaves every map empty, for subclasses that override the lookups instead of reading a file.
	 */
	protected Tagset() {
		this.mandatories=new HashMap<String, Boolean>();
		this.mandatoryTypes = new HashSet<String>();
		this.print=new HashMap<String, String>();
	}
	
	public Tagset(String tagsetFilename) throws IOException {
		this.mandatories=new HashMap<String, Boolean>();
		this.mandatoryTypes = new HashSet<String>();
		this.print=new HashMap<String, String>();
		BufferedReader reader=new BufferedReader(new InputStreamReader(new FileInputStream(tagsetFilename),"UTF-8"));
		try {
			String line;
			String current=null;
			while ((line=reader.readLine())!=null) {
				line=line.trim();
				if (line.equals("")) {
					continue;
				}
				// The type name is the text before the first colon, so "gender:yes" opens type
				// "gender".
				if ((line.endsWith(":yes"))||(line.endsWith(":no"))) {
					String[] tab=line.split(":");
					current=tab[0];
					mandatories.put(current, line.endsWith(":yes"));
					if (line.endsWith(":yes")) {
						mandatoryTypes.add(current);
					}
					continue;
				}
				if (current==null) {
					continue;
				}
				// Runs before the line is added, so a complex tag may only use members listed
				// earlier under the same type.
				this.processComplexTag(line, current);
				Set<String> set=this.map.get(current);
				if (set==null) {
					set=new HashSet<String>();
					map.put(current,set);
				}
				set.add(line);
				// A category listed under two types keeps the later type here, though it stays in
				// both sets of map.
				cats.put(line, current);
			}
		} finally {
			reader.close();
		}
	}


	/**
	 * Sorting makes the key independent of member order: "B+A" splits to [B, A], sorts to [A, B]
	 * and builds "+A+B", and dropping the first character gives "A+B", stored as mapping to "B+A".
	 */
	private void processComplexTag(String line, String currentType) {
		if (line.contains("+")) {
			String[] tab=line.split("\\+");
			Set<String> set=this.map.get(currentType);
			// first check that every member of the complex tag is already in the tagset
			for (String c: tab) {
				if ((set==null)||(!set.contains(c))) {
					throw new RuntimeException("Complex tag "+line+" is invalid: "
									+ "members should belong to the same type and should be in the tagset");
				}
			}
			// and create the printable version
			Arrays.sort(tab);
			String t="";
			for (String s: tab) {
				t=t+"+"+s;
			}
			t=t.substring(1);
			this.print.put(t, line);
			return;
		}
	}

	public Set<String> getCats(String type) {
		Set<String> res=this.map.get(type);
		if (res==null) {
			throw new RuntimeException("Error: category type "+type+" is not defined in the tagset configuration" +
									" file !");
		}
		return res;
	}

	public boolean containsCat(String cat) {
		if (this.getType(cat) != null) {
			return true;
		}
		return false;
	}

	public String getType(String cat) {
		return this.cats.get(cat);
	}

	/**
	 * Returns the map's live key set, not a copy.
	 */
	public Set<String> getTypes() {
		return map.keySet();
	}

	public boolean isMandatory(String type) {
		Boolean res=this.mandatories.get(type);
		if (res==null) {
			throw new RuntimeException("Error: category type "+type+" is not defined in the tagset configuration" +
					" file !");
		}
		return res;
	}

	public Set<String> getMandatoryTypes() {
		return this.mandatoryTypes;
	}

	/**
	 * A tag with no complex form comes back unchanged.
	 */
	public String getPrintable(String t) {
		return (this.print.get(t) == null) ? t : this.print.get(t);
	}

	@Override
	public String toString() {
		return "Tagset [map=" + cats + "]";
	}
}

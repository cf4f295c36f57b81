/*
 * Returns multiword-expression subtrees from gold data, loaded at construction from every ".mrg"
 * file in a directory. For each tree, the root's first child is stored under a key made from its
 * label, with hyphens removed, and its word list. get rebuilds the same key and returns
 * createCopy() of the stored subtree.
 */
package fr.lorrafen.lgtools.parsing.mwe;

import fr.lorrafen.lgtools.parsing.ParseTree;
import fr.lorrafen.lgtools.parsing.Treebank;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

public class GoldMweSubtreeGetter extends SubtreeGetter {

	private final String dirPath;
	private final HashMap<String,ParseTree> map = new HashMap<String, ParseTree>();
	public GoldMweSubtreeGetter(String dirPath) throws UnsupportedEncodingException, FileNotFoundException {
		this.dirPath = dirPath;
		fillMap();
	}
	
	private void fillMap() throws UnsupportedEncodingException, FileNotFoundException {
		File dir = new File(dirPath);
		if (!dir.isDirectory()) {
			throw new RuntimeException(dir + " should be a directory!");
		}
		// TODO eviter de charger tout en memoire...
		for (String f : dir.list(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".mrg");
			}
		})) {
			fillMap(new Treebank(dir.getAbsolutePath() + File.separator + f));
		}
	}
	
	
	private void fillMap(Treebank treebank) {
		for (ParseTree tree : treebank) {
			ParseTree t = new ParseTree(tree.getTree().getChildren().get(0));
			// When keys collide, the tree loaded last is kept; the file order is whatever dir.list
			// returns.
			map.put(getItemKey(t.getTerminalSymbols(), t.getTree().getLabel()), t);
		}
	}
	
	private static String getItemKey(List<String> symbols, String preterminal) {
		// Every hyphen is removed: the label "NC-SUJ" with the words [pomme, de, terre] gives
		// "NCSUJ::[pomme, de, terre]".
		preterminal=preterminal.replaceAll("-", "");
		return preterminal +"::" + symbols.toString();
	}
	
	@Override
	public ParseTree get(List<String> item, String nodeLabel) {
		ParseTree res = map.get(getItemKey(item, nodeLabel));
		// An unknown item throws instead of returning null.
		if (res==null) {
			throw new RuntimeException("Item " + getItemKey(item, nodeLabel) + " does not exist! You should use the force mode...");
		}
		return res.createCopy();
	}

}

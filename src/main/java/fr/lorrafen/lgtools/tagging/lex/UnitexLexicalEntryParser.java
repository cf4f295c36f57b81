package fr.lorrafen.lgtools.tagging.lex;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A lexical entry parser which uses the same convention for the lexical
 * entries as the one used in Unitex
 */
public class UnitexLexicalEntryParser implements LexicalEntryParser {

	private final boolean hasFlexibleAddition;
	
	public UnitexLexicalEntryParser(final boolean hasFlexibleAddition) {
		this.hasFlexibleAddition = hasFlexibleAddition;
	}
	
	@Override
	public Collection<LexicalEntry> parse(final String s, final Tagset tagset) {
		return loadEntry(s, tagset);
	}


	/**
	 * The order matters. First the base entry is built from the word, the lemma and the POS. Then
	 * one copy is made per feature group. Last, copies lacking a mandatory type are dropped.
	 */
	private List<LexicalEntry> loadEntry(String entry, final Tagset tagset) {
		entry=entry.trim();
		final LexicalEntry t = getInitialLexicalEntry(entry, tagset);
		List<LexicalEntry> tags= appendMorphoFeatures(t, entry, tagset);
		tags=checkMandatoryTypes(tags, tagset, entry);
		return tags;
	}


	private LexicalEntry getInitialLexicalEntry(final String entry, final Tagset tagset) {
		// Expects "word,lemma.TAG". An entry with no comma before a dot makes group() throw
		// IllegalStateException.
		final Pattern pat = Pattern.compile("^([^,]+),([^.]*)\\.");
		// in case we have \, (kept as a NUL character until the word and lemma are cut out)
		final String entry2 = entry.replaceAll("\\\\,", "\u0000");
		Matcher m = pat.matcher(entry2);
		m.find();
		String w =m.group(1).replaceAll("\\\\", "");
		w = w.replace('\u0000', ',');
		String lemma=m.group(2).replaceAll("\\\\", "");
		lemma=lemma.replace('\u0000', ',');
		// An empty lemma means the lemma equals the word, e.g. "chats,.N" gives lemma "chats".
		if (lemma.equals("")) {
			lemma=w;
		}
		final Tag t = new Tag(tagset);
		final int end=entry2.lastIndexOf('.');
		// the string we are going to work on will be the substring from
		// the last '.' character
		String tag=entry2.substring(end+1);
		// we cut the other parts of the tag:
		// e.g. given "DI9s:ms", we will take only "DI9s"
		final String[] tags=tag.split(":");
		// "N+A" adds the two categories N and A to the same tag.
		for (String cat: tags[0].split("\\+")) {
			t.addCat(cat, hasFlexibleAddition);
		}
		return new LexicalEntry(w, lemma, t);
	}

	/**
	 * Filter out incorrect entries which hold no morphologic feature of a mandatory type
	 * of the tagset
	 * 
	 * @param entries The entries to check
	 * @param tagset The tagset
	 * @param entry The entry as string for display purpose
	 * @return The final entries
	 */
	private List<LexicalEntry> checkMandatoryTypes(List<LexicalEntry> entries, Tagset tagset, String entry) {
		List<LexicalEntry> keptEntries = new LinkedList<LexicalEntry>();
		for (LexicalEntry e : entries) {
			boolean toKeep = true;
			// An entry missing several mandatory types prints one warning per type.
			for (String type : tagset.getMandatoryTypes()) {
				if (e.getTag().getCategories(type).isEmpty()) {
					toKeep = false;
					System.err.println("Warning: entry " + entry + " misses feature " + type);
				}
			}
			if (toKeep) {
				keptEntries.add(e);
			}
		}
		
		return keptEntries;
	}


	/**
	 * Each ":" group gives one copy holding the single characters the tagset knows, e.g. ":ms:fs"
	 * gives two copies, {m,s} and {f,s}. Unknown characters are ignored. If no group yields any,
	 * the original entry is returned alone.
	 */
	private List<LexicalEntry> appendMorphoFeatures(final LexicalEntry e, final String entry, final Tagset tagset) {
		final int end=entry.lastIndexOf('.');
		// the string we are going to work on will be the substring from
		// the last '.' character
		final String tag=entry.substring(end+1);
		// we take all the morphological features
		// e.g. given DI9s:ms:fs, we will take both ms and fs
		final String[] tags=tag.split(":");
		final List<LexicalEntry> list = new LinkedList<LexicalEntry>();
		for (int i=1;i<tags.length;i++) {
			final String mph=tags[i];
			HashSet<String> hs = new HashSet<String>();
			for (int j=0;j<mph.length();j++) {
				char c=mph.charAt(j);
				String type = tagset.getType(""+c);
				if (type != null) {
					hs.add(""+c);
				}
			}
			if (hs.size() != 0) {
				LexicalEntry res=e.copy();
				for (String cat: hs) {
					res.addTagFeature(cat);
				}
				list.add(res);
			}
		}
		if (list.size()==0) {
			list.add(e);
		}
		return list;
	}

}

/*
 * Builds PropertyExtractor objects, each of which turns one token position of a sentence into a
 * string feature value. createInstances maps a property name and its arguments to one or more
 * extractors. Each extractor reads a different view of the SentenceProcessingContext: the token
 * list of the sentence FST, the chosen path of lexical entries, all lexical transitions over a
 * token, the tagged sentence, or the parse tree. Boolean features are encoded as "+" or "-", and
 * "-" also stands for "no value" in the set-valued and lookup features.
 */
package fr.lorrafen.lgtools.text;

import edu.berkeley.nlp.syntax.Tree;

import fr.lorrafen.lgtools.parsing.ParseTree;
import fr.lorrafen.lgtools.tagging.impl.Utils;
import fr.lorrafen.lgtools.tagging.lex.LexicalEntry;
import fr.lorrafen.lgtools.tagging.lex.Tag;
import fr.lorrafen.lgtools.tagging.lex.TagFilter;
import fr.lorrafen.lgtools.tagging.lex.Tagset;
import fr.lorrafen.lgtools.text.properties.PropertyQueryParser;
import fr.lorrafen.lgtools.wfst.Path;
import fr.lorrafen.lgtools.wfst.Transition;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Factory of {@code PropertyExtractor} objects. 
 */
public class PropertyExtractorFactory {
	/**
	 * Matches one trailing parenthesised group holding at least one character other than ')',
	 * anchored at the end of the string; for "prefix(3)" it matches "(3)".
	 */
	private static final Pattern pattern = Pattern.compile("\\([^)]+\\)$");
	/**
	 * Strips the trailing group found by the pattern, so "prefix(3)" gives "prefix"; a reference
	 * without such a group, such as "w", or with an empty one, such as "f()", throws a
	 * RuntimeException.
	 */
	public static String getPropertyName(String prop) {
		Matcher m = pattern.matcher(prop);
		if (!m.find()) throw new RuntimeException("Error: property reference in template declaration " +
				"of the configuration file is not in the good format!");
		String tmp = m.group();
		return prop.substring(0, prop.length()-tmp.length());
	}
	
	/**
	 * Shared encoding of boolean features as "+" or "-".
	 */
	private static String getBooleanValue(boolean condition) {
		return condition ? "+" : "-";
	}
	/**
	 * Returns the surface token at pos unchanged.
	 */
	public static PropertyExtractor createTokenPropertyExtractor() {
		return new PropertyExtractor() {
			public String perform(SentenceProcessingContext sentence, int pos) {
				return sentence.getSentenceFst().getSentence().get(pos);
			}
			public String getPropertyName() {
				return "w";
			}
		};
	}

	/**
	 * Substring test of the token against the first argument passed to createInstances.
	 */
	public static PropertyExtractor createContainsPropertyExtractor(final String arg) {
		return new PropertyExtractor() {
			public String perform(SentenceProcessingContext sentence, int pos) {
                return sentence.getSentenceFst().getSentence().get(pos).contains(arg) ? "+" : "-";
			}
			public String getPropertyName() {
				return "contains";
			}
		};
	}
	
	/**
	 * Exact, case-sensitive comparison of the token with the argument.
	 */
	public static PropertyExtractor createEqualsPropertyExtractor(final String arg) {
		return new PropertyExtractor() {
			public String perform(SentenceProcessingContext sentence, int pos) {
				return sentence.getSentenceFst().getSentence().get(pos).equals(arg) ? "+" : "-";
			}
			public String getPropertyName() {
				return "equals";
			}
		};
	}

	public static PropertyExtractor createStartsWithPropertyExtractor(final String arg) {
		return new PropertyExtractor() {
			public String perform(SentenceProcessingContext sentence, int pos) {
				return sentence.getSentenceFst().getSentence().get(pos).startsWith(arg) ? "+" : "-";
			}
			public String getPropertyName() {
				return "startsWith";
			}
		};
	}

	public static PropertyExtractor createEndsWithPropertyExtractor(final String arg) {
		return new PropertyExtractor() {
			public String perform(SentenceProcessingContext sentence, int pos) {
				return sentence.getSentenceFst().getSentence().get(pos).endsWith(arg) ? "+" : "-";
			}
			public String getPropertyName() {
				return "endsWith";
			}
		};
	}

	public static PropertyExtractor createSimplificationPropertyExtractor() {
		return new PropertyExtractor() {
			public String perform(SentenceProcessingContext sentence, int pos) {
				Path<LexicalEntry> entries = sentence.getSentenceFst().getPath();
				LexicalEntry e = entries.getTransitions().get(pos).getInput();
				String word = sentence.getSentenceFst().getSentence().get(pos);
				Tag t = e.getTag();
				if (t == null) {
					return word;
				}
				// An entry with an empty INSIDE value is returned as the plain word.
				if (t.getValue("INSIDE").isEmpty()) {
					return word;
				}
				String struct = t.getValue("STRUCT");
				String cat = t.getValue("POS");
				// Entries whose STRUCT starts with "N" and whose POS is "NC" are not joined with
				// the tokens after them.
				if (struct != null && struct.startsWith("N") && cat.equals("NC")) {
					return word;
				}
				String seq = word;
				// pos is a local copy, so advancing it here does not affect the caller's position.
				pos += 1;
				// Stops at the first following token with no tag, with no @IOB@ value, or with an
				// IOB value other than "@I@", or at the end of the sentence.
				for (; pos < sentence.getSentenceFst().getSentence().size(); pos++) {
					e = entries.getTransitions().get(pos).getInput();
					t = e.getTag();
					if (t == null) {
						return seq;
					}
					String iob = t.getValue("@IOB@");
					if (iob == null) {
						return seq;
					}
					if (!iob.equals("@I@")) {
						return seq;
					}
					word = sentence.getSentenceFst().getSentence().get(pos);
					seq += "_" + word;
				}
				return seq;
			}
			public String getPropertyName() {
				return "simplify";
			}
		};
	}

	/**
	 * Uses String.toLowerCase(), which depends on the default locale.
	 */
	private static PropertyExtractor createLowercasePropertyExtractor() {
		return new PropertyExtractor() {
			public String perform(SentenceProcessingContext sentence, int pos) {
				return sentence.getSentenceFst().getSentence().get(pos).toLowerCase();
			}
			public String getPropertyName() {
				return "lowercase";
			}
		};
	}

	private static PropertyExtractor createHasHyphenPropertyExtractor() {
		return new PropertyExtractor() {
			public String perform (SentenceProcessingContext sentence, int pos) {
				return getBooleanValue(sentence.getSentenceFst().getSentence().get(pos).contains("-"));
			}
			public String getPropertyName() {
				return "hasHyphen";
			}
		};
	}
	
	/**
	 * "+" when the token contains '_', the same separator the simplification feature uses to join
	 * words.
	 */
	private static PropertyExtractor createIsMultiwordPropertyExtractor() {
		return new PropertyExtractor() {
			public String perform (SentenceProcessingContext sentence, int pos) {
				return sentence.getSentenceFst().getSentence().get(pos).contains("_") ? "+" : "-"; 
			}
			public String getPropertyName() {
				return "isMultiword";
			}
		};
	}
	
	private static PropertyExtractor createHasDigitPropertyExtractor() {
		return new PropertyExtractor() {
			// Compiled once per extractor instance; find() reports any ASCII digit anywhere in the
			// token.
			Pattern digitPattern = Pattern.compile("[0-9]");
			public String perform (SentenceProcessingContext sentence, int pos) {
				Matcher m = digitPattern.matcher(sentence.getSentenceFst().getSentence().get(pos));
				return getBooleanValue(m.find()); 
			}
			public String getPropertyName() {
				return "hasDigit";
			}
		};
	}
	
	/**
	 * Tokens that Utils.containsOnlyLetters rejects give "-"; otherwise "+" when uppercasing
	 * leaves the token unchanged, so "ONU" gives "+" and "Onu" gives "-".
	 */
	private static PropertyExtractor createAllUppercasePropertyExtractor() {
		return new PropertyExtractor() {
			public String perform (SentenceProcessingContext sentence, int pos) {
				String token = sentence.getSentenceFst().getSentence().get(pos);
				if (!Utils.containsOnlyLetters(token)) {
					return "-";
				}		
				return getBooleanValue(token.toUpperCase().equals(token));
			}
			public String getPropertyName() {
				return "allUppercase";
			}
		};
	}

	/**
	 * "+" only for the first token of the sentence.
	 */
	private static PropertyExtractor createBOSPropertyExtractor() {
		return new PropertyExtractor() {
			public String perform (SentenceProcessingContext sentence, int pos) {
				return getBooleanValue(pos == 0);
			}
			public String getPropertyName() {
				return "BOS";
			}
		};
	}
	/**
	 * Looks only at the first character; a leading digit or punctuation mark gives "-" because it
	 * must be a letter as well as uppercase.
	 */
	private static PropertyExtractor createIsCapitalizedPropertyExtractor() {
		return new PropertyExtractor() {
			public String perform (SentenceProcessingContext sentence, int pos) {
				char c = sentence.getSentenceFst().getSentence().get(pos).charAt(0);
                return getBooleanValue(Character.isLetter(c) && Character.isUpperCase(c));
			}
			public String getPropertyName() {
				return "isCapitalized";
			}
		};
	}
	
	/**
	 * With length 3, "maison" gives "mai" and "le" gives "-", since tokens shorter than the length
	 * have no prefix.
	 */
	private static PropertyExtractor createPrefixPropertyExtractor(final int length) {
		return new PropertyExtractor() {
			public String perform (SentenceProcessingContext sentence, int pos) {
				String token = sentence.getSentenceFst().getSentence().get(pos);
				if (token.length() < length) {
					return "-";
				}
				return token.substring(0, length);
			}
			public String getPropertyName() {
				// Produces the same "name(arg)" form that getPropertyName splits.
				return "prefix(" + length + ")";
			}
		};
	}
	
	/**
	 * With length 3, "maison" gives "son"; tokens shorter than the length give "-".
	 */
	private static PropertyExtractor createSuffixPropertyExtractor(final int length) {
		return new PropertyExtractor() {
			public String perform (SentenceProcessingContext sentence, int pos) {
				String token = sentence.getSentenceFst().getSentence().get(pos);
				if (token.length() < length) {
					return "-";
				}
				return token.substring(token.length()-length);
			}
			public String getPropertyName() {
				return "suffix(" + length + ")";
			}
		};
	}

	/**
	 * Takes the POS chosen for pos in the tagged sentence, then scans every transition over the
	 * token for a tag that passes TagFilter.SIMPLE and has that POS. It returns the first
	 * normalised lemma that differs from the word. If there is no tagged sentence, cat is null, no
	 * transition matches, and the word itself is returned.
	 */
	public static PropertyExtractor createLemmaPropertyExtractor() {
		return new PropertyExtractor() {
			public String perform (SentenceProcessingContext sentence, int pos) {
				Sentence<TaggedElement> tagged = sentence.getTaggedSentence();		
				String cat = tagged == null ? null : tagged.get(pos).getTag().getValue("POS");
				String word = sentence.getSentenceFst().getSentence().get(pos);
				for (Transition<LexicalEntry> t : sentence.getSentenceFst().getAllTokenTransitions(pos)) {
					Tag tag = t.getInput().getTag();
					if (cat != null && tag != null && TagFilter.SIMPLE.accept(tag) && cat.equals(tag.getValue("POS"))) {
						String lemma = Utils.normalizeWord(t.getInput().getLemma(), sentence.getLang());
						// A lemma equal to the word does not end the scan, so a later transition
						// with a different lemma can still win.
						if (!word.equals(lemma)) {
							return lemma;
						}
					}
				}
				return word;
			}
			public String getPropertyName() {
				return "lemma";
			}
		};
	}

	private static PropertyExtractor createCollocationPropertyExtractor(final String propertyType, final String name) {
		return new PropertyExtractor() {	
			public String perform (SentenceProcessingContext sentence, int pos) {
				Set<String> concat = new HashSet<String>();
				for (Transition<LexicalEntry> t : sentence.getSentenceFst().getAllTokenTransitions(pos)) {
					Tag tag = t.getInput().getTag();
					if (tag != null && TagFilter.COLLOCATIONS.accept(tag)) {					
						concat.add(tag.getValue(propertyType));	
					}
				}
				if (concat.isEmpty()) {
					return "-"; 
				} else {
					return Utils.listOfTags2String(new LinkedList<String>(concat));
				}
			}
			public String getPropertyName() {
				return name;
			}
			
		};
	}
	
	private static PropertyExtractor createACPropertyExtractor(final boolean withSeg, final TagFilter tagFilter, final String name) {
		return new PropertyExtractor() {
			public String perform (SentenceProcessingContext sentence, int pos) {
				Set<String> concat = new HashSet<String>();
				for (Transition<LexicalEntry> t : sentence.getSentenceFst().getAllTokenTransitions(pos)) {
					Tag tag = t.getInput().getTag();
					if (tag != null && tagFilter.accept(tag)) {					
						String tagValue = tag.getValue("POS");
						if (withSeg) {
							tagValue = tagValue + "+" + tag.getValue("@IOB@");
						}
						concat.add(tagValue);	
					}
				}
				if (concat.isEmpty()) {
					return "-"; 
				} else {
					return Utils.listOfTags2String(new LinkedList<String>(concat));
				}
			}
			public String getPropertyName() {
				return name;
			}
			
		};
	}

	private static PropertyExtractor createQueryPropertyExtractor(final String select, final String filter) {
		return new PropertyExtractor() {
			private final PropertyQueryParser parser = new PropertyQueryParser(filter);
			public String perform (SentenceProcessingContext sentence, int pos) {
				Set<String> concat = new HashSet<String>();
				// '+' is escaped because split takes a regular expression.
				String[] selects = select.split("\\+");
				for (Transition<LexicalEntry> t : sentence.getSentenceFst().getAllTokenTransitions(pos)) {
					// Transitions without an input entry are skipped before their tag is read.
					if (t.getInput() != null) {
                    Tag tag = t.getInput().getTag();
                        if (tag != null && parser.eval(t.getInput())) {					
                            String tagValue = "";
                            for (String part: selects) {
                                // Puts the separator only between parts, never before the first
                                // one.
                                if (!tagValue.isEmpty()) {
                                    tagValue += "+";
                                }
                                tagValue += tag.getValue(part);
                            }
                            concat.add(tagValue);	
                        }
					}
				}
				if (concat.isEmpty()) {
					return "-"; 
				} else {
					return Utils.listOfTags2String(new LinkedList<String>(concat));
				}
			}
			public String getPropertyName() {
				return "query(" + select + ";" + filter + ")";
			}
			
		};
	}

	/** 
	 * @see #getBPOSName(Tag)
	 */
	public static List<Tag> getBPOSTags(boolean withSeg, Tagset tagset) {
		// Builds one tag per POS category of the tagset, or two per category when withSeg is set,
		// carrying @B@ or @I@ as an extra category; 3 categories with segmentation give 6 tags.
		List<Tag> tags = new LinkedList<Tag>();
		// The empty suffix stands for "no segmentation tag" and is skipped below.
		String[] suffixes = new String[] {""};
		if (withSeg) {
			suffixes = new String[]{"@B@", "@I@"};
		}
		for (String cat : tagset.getCats("POS")) {
			for (String suf : suffixes) {
				Tag tag = new Tag(tagset);
				tag.addCat(cat);
				if (!suf.isEmpty()) {
					tag.addCat(suf);
				}
				tags.add(tag);
			}
		}
		return tags;
	}

	/** 
	 * @see #getBPOSTags(boolean, Tagset)
	 */
	public static String getBPOSName(Tag tag) {
		// The extractor name is the tag's value wrapped as "BPOS(...)", and it is unique per tag
		// built by getBPOSTags.
		return "BPOS(" + tag.getValue() + ")";
	}

	/**
	 * Expands into one binary extractor per tag from getBPOSTags. Each extractor returns "+" as
	 * soon as any transition over the token has a tag that passes the filter and contains its tag,
	 * and returns "-" otherwise. The loop variable is final, so each anonymous extractor keeps its
	 * own tag.
	 */
	private static List<PropertyExtractor> createBPOSPropertyExtractors(final boolean withSeg, final TagFilter filter, Tagset tagset) {
		List<PropertyExtractor> list = new LinkedList<PropertyExtractor>();
		for (final Tag tag : getBPOSTags(withSeg, tagset)) {
			list.add(new PropertyExtractor() {
				
				public String perform(SentenceProcessingContext sentence, int pos) {					
					for (Transition<LexicalEntry> t : sentence.getSentenceFst().getAllTokenTransitions(pos)) {
						Tag tfstTag = t.getInput().getTag();
						if (tfstTag != null && filter.accept(tfstTag) && tfstTag.contains(tag)) {
							return "+";
						}
					}					
					return "-";
				}
				
				public String getPropertyName() {
					return getBPOSName(tag);
				}
			});
		}
		return list;
	}
	
	public static PropertyExtractor createMWEIOBPropertyExtractor() {
		return new PropertyExtractor() {
			public String perform(SentenceProcessingContext sentence, int pos) {
				// Reuses getMWEProperty with the IOB field as the value to report.
				return PropertyExtractorFactory.getMWEProperty(sentence.getSentenceFst(), pos, "@IOB@");
			}
			public String getPropertyName() {
				return "MWE_IOB";
			}
		};
	}
	
	public static PropertyExtractor createSPHPropertyExtractor(final String arg) {
		return new PropertyExtractor() {
			public String perform(SentenceProcessingContext sentence, int pos) {
				return PropertyExtractorFactory.getSPHProperty(sentence.getSentenceFst(), pos, arg);
			}
			public String getPropertyName() {
				return "SPH(" + arg + ")";
			}
		};
	}
	
	/**
	 * Reads the tag of the path entry at pos and reports its type field, which defaults to "POS"
	 * when arg is null. The result is "-" in four cases: the entry has no tag, its INSIDE value is
	 * empty, it has a non-empty LGINTERNAL or COLLOCATION value, or its IOB value is the empty
	 * string.
	 */
	private static String getMWEProperty(SentenceFst sentence, int pos, String arg) {
		String type = arg == null ? "POS" : arg;
		Path<LexicalEntry> path = sentence.getPath();
		LexicalEntry e = path.getTransitions().get(pos).getInput();
		Tag t = e.getTag();
		
		if (t == null) return "-";
		if (t.getValue("INSIDE").isEmpty()) return "-";
		if (!t.getValue("LGINTERNAL").isEmpty() || !t.getValue("COLLOCATION").isEmpty()) return "-";

		String iob = t.getValue("@IOB@");
		// An empty value of the requested field also gives "-".
		String propValue = t.getValue(type).isEmpty() ? "-" : t.getValue(type);
		// Only an IOB equal to "" gives "-"; a null IOB falls through and the field value is
		// returned.
		return "".equals(iob) ? "-" : propValue;	
	}
	
	/**
	 * Follows the same lookup as getMWEProperty but without the INSIDE, LGINTERNAL and COLLOCATION
	 * checks, so tokens outside multiword units also get a value.
	 */
	private static String getSPHProperty(SentenceFst sentence, int pos, String arg) {
		String type = arg == null ? "POS" : arg;
		Path<LexicalEntry> path = sentence.getPath();
		LexicalEntry e = path.getTransitions().get(pos).getInput();
		Tag t = e.getTag();
		
		if (t == null) return "-";

		String iob = t.getValue("@IOB@");
		String propValue = t.getValue(type).isEmpty() ? "-" : t.getValue(type);
		return "".equals(iob) ? "-" : propValue;	
	}
	
	public static PropertyExtractor createMWEPropertyExtractor(final String arg) {		
		return new PropertyExtractor() {
			public String perform(SentenceProcessingContext sentence, int pos) {
				return PropertyExtractorFactory.getMWEProperty(sentence.getSentenceFst(), pos, arg);
			}
			public String getPropertyName() {
				return "MWE(" + arg + ")";
			}
		};
	}
	
	/**
	 * The parent of the terminal at pos is its preterminal, so the label is the POS assigned by
	 * the parser.
	 */
	private static PropertyExtractor createPreTerminalPropertyExtractor() {
		return new PropertyExtractor() {
			public String perform(SentenceProcessingContext sentence, int pos) {
				ParseTree tree = sentence.getParsedSentence();					
				Tree<String> t = tree.getTerminals().get(pos);
                return tree.getParent(t).getLabel();
			}
			public String getPropertyName() {
				return "PRE";
			}
		};
	}

	/**
	 * With relativePos 0 it returns the preterminal of pos. An offset that leaves the sentence
	 * gives null; for example, pos 2 with relativePos -3 reaches index -1. Otherwise the tree's
	 * common ancestor is taken over the ordered span, so pos 2 with relativePos -1 queries span
	 * (1, 2).
	 */
	private static Tree<String> getFirstCommonAncestor(ParseTree tree, int pos, int relativePos) {
		int size = tree.getTerminals().size();
		if (relativePos == 0) {					
			Tree<String> t = tree.getTerminals().get(pos);
			return tree.getParent(t);		
		} else if (relativePos < 0 && (pos + relativePos) < 0) {
			return null;
		} else if (relativePos > 0 && (pos + relativePos) >= size) {
			return null;
		} else {
			return tree.getFirstCommonAncestor(Math.min(pos, relativePos+pos), Math.max(pos, relativePos+pos));
		}	
	}
	
	/**
	 * Apart from the name, only the sign of relativePos matters: the neighbour is always pos+1 or
	 * pos-1, so SYN(5) yields the same values as SYN(1). relativePos 0 gives the preterminal
	 * label, like PRE. Otherwise the result is the label of the child of the shared ancestor that
	 * covers the neighbour, which is the constituent directly beside the token on that side.
	 */
	private static PropertyExtractor createSynPropertyExtractor(final int relativePos) {
		return new PropertyExtractor() {
			public String perform(SentenceProcessingContext sentence, int pos) {
				ParseTree tree = sentence.getParsedSentence();												
				if (relativePos == 0) {					
					Tree<String> t = tree.getTerminals().get(pos);
					return tree.getParent(t).getLabel();		
				}
				Tree<String> t = getFirstCommonAncestor(tree, pos, relativePos > 0 ? 1 : -1);
				// A null ancestor means the neighbour lies outside the sentence, at the first or
				// last token.
				if (t == null) {
					return "-";
				}
				
				List<Tree<String>> children = t.getChildren();
				// The children go into a set so that each node met while climbing can be tested
				// for membership quickly.
				HashSet<Tree<String>> set = new HashSet<Tree<String>>(children);				
				
				// Uses the same neighbour index as the ancestor lookup above, so it is in range
				// whenever the lookup returned non-null.
				int boundary = pos + (relativePos > 0 ? 1 : -1);
				t = tree.getTerminals().get(boundary);
				// Climbs from the neighbour's terminal and relies on it lying beneath t, so that
				// one node on the way up is a direct child of t.
				while (!set.contains(t)) {
					t = tree.getParent(t);
				}
				
				return t.getLabel();
			}
			public String getPropertyName() {
				return "SYN(" + relativePos + ")";
			}			
		};
	}
	
	/**
	 * Label of the lowest node spanning both pos and pos+relativePos, or "-" when that position
	 * lies outside the sentence.
	 */
	private static PropertyExtractor createFirstCommonAncestorPropertyExtractor(final int relativePos) {
		return new PropertyExtractor() {
			public String perform(SentenceProcessingContext sentence, int pos) {
				ParseTree tree = sentence.getParsedSentence();						
				Tree<String> t = getFirstCommonAncestor(tree, pos, relativePos);
				return t == null ? "-" : t.getLabel();
			}
			public String getPropertyName() {
				return "CANC(" + relativePos + ")";
			}			
		};
	}
	
	/**
	 * Climbs two levels, from terminal to preterminal to the node above, and concatenates that
	 * node's child labels, each prefixed with '_'; children labelled DET and NC give "_DET_NC".
	 */
	private static PropertyExtractor createChunkPropertyExtractor() {
		return new PropertyExtractor() {
			public String perform(SentenceProcessingContext sentence, int pos) {
				ParseTree tree = sentence.getParsedSentence();					
				Tree<String> t = tree.getTerminals().get(pos);
				for (int i = 0; i < 2; i++) {
					t = tree.getParent(t);
				}
				
				String res = "";
				for (Tree<String> c : t.getChildren()) {
					res += "_" + c.getLabel();
				}
				
                return res;
			}
			public String getPropertyName() {
				return "CHUNK";
			}
		};
	}

	private static PropertyExtractor createChunkIOBPropertyExtractor() {
		return new PropertyExtractor() {
			public String perform(SentenceProcessingContext sentence, int pos) {
				ParseTree tree = sentence.getParsedSentence();					
				Tree<String> in = tree.getTerminals().get(pos);
				Tree<String> t = in;
				for (int i = 0; i < 2; i++) {
					t = tree.getParent(t);
				}
				
				Tree<String> c = t.getChildren().get(0);
				c = c.getChildren().get(0);
				
				return in == c ? "@B@" : "@I@" ;
			}
			public String getPropertyName() {
				return "CHUNK_IOB";
			}
		};
	}
	
	/**
	 * Climbs n parents: n = 0 yields the terminal's own label, and n = 1 matches PRE.
	 */
	private static PropertyExtractor createAncestorPropertyExtractor(final int n) {
		return new PropertyExtractor() {
			public String perform(SentenceProcessingContext sentence, int pos) {
				ParseTree tree = sentence.getParsedSentence();					
				Tree<String> t = tree.getTerminals().get(pos);
				for (int i = 0; i < n; i++) {
					t = tree.getParent(t);
				}
                return t.getLabel();
			}
			public String getPropertyName() {
				return "ANC(" + n + ")";
			}
		};
	}
	
	private static PropertyExtractor createTagPropertyExtractor(final boolean withSeg) {
		return new PropertyExtractor() {
			public String perform(SentenceProcessingContext sentence, int pos) {
				Sentence<TaggedElement> taggedSentence = sentence.getTaggedSentence();
				if (!withSeg) {
					return taggedSentence.getSequence().get(pos).getTag().getValue("POS");
				} else {
				    String cat = taggedSentence.getSequence().get(pos).getTag().getValue("POS");
				    String bio = taggedSentence.getSequence().get(pos).getTag().getValue("@IOB@");
				    return cat + "+" + bio;
				}
			}
			public String getPropertyName() {
				return withSeg ? "STAG" : "TAG";
			}
		};
	}

	/**
	 * Names without arguments are matched first, and any arguments passed to them are ignored.
	 * BPOS and BPOSZ are the only names that can return more than one extractor, and every other
	 * list comes from Arrays.asList with a single element. withSeg affects only AC, ACZ, ACC,
	 * BPOS, BPOSZ, TAG and STAG, and the tagset is used only by the BPOS variants.
	 */
	public static List<PropertyExtractor> createInstances(String prop, List<String> arguments, boolean withSeg, Tagset tagset) {
		if (prop.equals("w")) {
			return Arrays.asList(createTokenPropertyExtractor());
		} else if (prop.equals("lowercase")) {
			return Arrays.asList(createLowercasePropertyExtractor());
		} else if (prop.equals("hasHyphen")) {
			return Arrays.asList(createHasHyphenPropertyExtractor());
		} else if (prop.equals("hasDigit")) {
			return Arrays.asList(createHasDigitPropertyExtractor());
		} else if (prop.equals("isMultiword")) {
			return Arrays.asList(createIsMultiwordPropertyExtractor());
		} else if (prop.equals("allUppercase")) {
			return Arrays.asList(createAllUppercasePropertyExtractor());
		} else if (prop.equals("BOS")) {	
			return Arrays.asList(createBOSPropertyExtractor());
		} else if (prop.equals("isCapitalized")) {	
			return Arrays.asList(createIsCapitalizedPropertyExtractor());			
		} else if (prop.equals("ACZ")) {	
			return Arrays.asList(createACPropertyExtractor(withSeg, TagFilter.SIMPLE, "ACZ"));
		}  else if (prop.equals("AC")) {	
			return Arrays.asList(createACPropertyExtractor(withSeg, TagFilter.DEFAULT, "AC"));
		} else if (prop.equals("ACC")) {	
			return Arrays.asList(createACPropertyExtractor(withSeg, TagFilter.MW, "ACC"));
		} else if (prop.equals("BPOS")) {	
			return createBPOSPropertyExtractors(withSeg, TagFilter.DEFAULT, tagset);
		} else if (prop.equals("BPOSZ")) {	
			return createBPOSPropertyExtractors(withSeg, TagFilter.SIMPLE, tagset);
		} else if (prop.equals("MWE_IOB")) {	
			return Arrays.asList(createMWEIOBPropertyExtractor());	
		} else if (prop.equals("CSCORE")) {	
			return Arrays.asList(createCollocationPropertyExtractor("COLLOCATION", "CSCORE"));	
		} else if (prop.equals("CSTRUCT")) {	
			return Arrays.asList(createCollocationPropertyExtractor("COLL_STRUCT", "CSTRUCT"));	
		} else if (prop.equals("CIOB")) {
			return Arrays.asList(createCollocationPropertyExtractor("@IOB@", "CIOB"));	
		} else if (prop.equals("TAG")) {
			return Arrays.asList(createTagPropertyExtractor(false));
		} else if (prop.equals("STAG")) {
			return Arrays.asList(createTagPropertyExtractor(true));
		} else if (prop.equals("PRE")) {
			return Arrays.asList(createPreTerminalPropertyExtractor());
		} else if (prop.equals("CHUNK")) {
			return Arrays.asList(createChunkPropertyExtractor());
		} else if (prop.equals("CHUNK_IOB")) {
			return Arrays.asList(createChunkIOBPropertyExtractor());
		} else if (prop.equals("lemma")) {
			return Arrays.asList(createLemmaPropertyExtractor());
		}
		

		// Then we may also have properties taking at least one parameter
		if (arguments.size() < 1) {
			throw new RuntimeException("Property " + prop + " is not defined or should have at least one argument !");
		}
		// Only the first argument is used; any further ones are ignored.
		String arg = arguments.get(0);

		if (prop.equals("MWE")) {
			return Arrays.asList(createMWEPropertyExtractor(arg));
		} else if (prop.equals("SPH")) {
			return Arrays.asList(createSPHPropertyExtractor(arg));
		} else if (prop.equals("prefix")) {
			// Numeric properties go through Integer.parseInt, so a non-numeric argument throws
			// NumberFormatException.
			return Arrays.asList(createPrefixPropertyExtractor(Integer.parseInt(arg)));
		} else if (prop.equals("suffix")) {
			return Arrays.asList(createSuffixPropertyExtractor(Integer.parseInt(arg)));
		} else if (prop.equals("CANC")) {	
			return Arrays.asList(createFirstCommonAncestorPropertyExtractor(Integer.parseInt(arg)));
		} else if (prop.equals("ANC")) {
			return Arrays.asList(createAncestorPropertyExtractor(Integer.parseInt(arg)));
		} else if (prop.equals("SYN")) {
			return Arrays.asList(createSynPropertyExtractor(Integer.parseInt(arg)));
		} else if (prop.equals("contains")) {
			return Arrays.asList(createContainsPropertyExtractor(arg));
		} else if (prop.equals("equals")) {
			return Arrays.asList(createEqualsPropertyExtractor(arg));
		} else if (prop.equals("startsWith")) {
			return Arrays.asList(createStartsWithPropertyExtractor(arg));
		} else if (prop.equals("endsWith")) {
			return Arrays.asList(createEndsWithPropertyExtractor(arg));
		} else if (prop.equals("query")) {
			// Splits the argument into select and filter on ';'. The filter is kept only when
			// there are exactly two parts. "POS" gives an empty filter, and so does "POS;" because
			// split drops trailing empty strings. "a;b;c" gives select "a" and an empty filter.
			String[] args = arg.split(";");
			String filter = "";
			if (args.length == 2) {
				filter = args[1];
			}
			return Arrays.asList(createQueryPropertyExtractor(args[0], filter));
		} else {
			throw new RuntimeException("Property " + prop + " is not defined in the system !");
		}
	}
}

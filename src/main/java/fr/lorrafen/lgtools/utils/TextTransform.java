/*
 * Rewrites parse trees and tagged texts between encodings of multiword expressions. In one
 * encoding a node whose label starts with MW sits over one preterminal per component word; in the
 * other, a concatenated form joins those words with underscores into a single token. The decompose
 * and concatenate methods convert between the two forms, the transform methods build ROOT/SENT
 * trees from tagged or chunk-tagged text, and projectLexicon splices recognized expressions into
 * existing trees. Other methods prefix component tags with XX or YY and strip them again, mark
 * non-head components with ##MWE, or reduce trees to chunks. When a tagger is given, its output on
 * the underscore-split text is read token by token alongside the sentences, so the position
 * counting in the builders must match how words split on underscores.
 */
package fr.lorrafen.lgtools.utils;

import edu.berkeley.nlp.syntax.Tree;
import edu.berkeley.nlp.syntax.Trees;

import fr.lorrafen.lgtools.parsing.ParseTree;
import fr.lorrafen.lgtools.parsing.PreprocessedItem;
import fr.lorrafen.lgtools.parsing.SentenceItems;
import fr.lorrafen.lgtools.parsing.TextItems;
import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.parsing.mwe.FilteredGoldMweRecognizer;
import fr.lorrafen.lgtools.parsing.mwe.SimpleMweRecognizer;
import fr.lorrafen.lgtools.tagging.LGTaggerConfig;
import fr.lorrafen.lgtools.tagging.impl.LGTagger;
import fr.lorrafen.lgtools.tagging.impl.Utils;
import fr.lorrafen.lgtools.tagging.lex.InternalTagset;
import fr.lorrafen.lgtools.tagging.lex.Tag;
import fr.lorrafen.lgtools.tagging.lex.Tagset;
import fr.lorrafen.lgtools.text.LightRawText;
import fr.lorrafen.lgtools.text.LightTaggedText;
import fr.lorrafen.lgtools.text.RawText;
import fr.lorrafen.lgtools.text.Sentence;
import fr.lorrafen.lgtools.text.TaggedElement;
import fr.lorrafen.lgtools.text.TaggedText;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

public class TextTransform {

    /**
     * Prefix marking a node that groups the component preterminals of a multiword expression; it
     * is put before the expression's category, as in MWNC.
     */
    private static final String MW_PREFIX = "MW";
	/**
	 * Prefix put before the tag of a component preterminal inside an MW node.
	 */
	private static final String SPECIFIC_POS_PREFIX = "XX";
	/**
	 * Prefix given instead to the first component when a beginning marker is requested.
	 */
	private static final String SPECIFIC_BEGINNING_POS_PREFIX = "YY";

	/**
	 * Joins leaf labels with underscores in list order, so leaves pomme, de, terre give
	 * pomme_de_terre. Each label gets a leading underscore and the first one is cut off; an empty
	 * list gives the empty string.
	 */
	private static String concatenateLeafs(List<Tree<String>> leafs) {
		String res = "";
		for (Tree<String> l:leafs)
			res+="_"+l.getLabel();
		return res.isEmpty()?"":res.substring(1);
	}
	
	/**
	 * Walks down from node until it meets a label starting with MW, then collapses that whole
	 * subtree: the prefix is stripped and the children are replaced by one leaf holding the joined
	 * leaves. MWNC over (NC pomme)(P de)(NC terre) becomes NC over the leaf pomme_de_terre.
	 * Recursion does not enter an MW node, so an MW node nested inside one is folded into the same
	 * token.
	 */
	public static void concatenateTree(ParseTree tree, Tree<String> node) {
		if (!node.getLabel().startsWith(MW_PREFIX)) {
			for (Tree<String> c:node.getChildren())
				concatenateTree(tree,c);
			return;
		}
		// The leaves are read before the children are replaced, while the old subtree is still
		// attached.
		String token =concatenateLeafs(tree.getLeafs(node));
		node.setLabel(node.getLabel().substring(MW_PREFIX.length()));
		List<Tree<String>> children = new LinkedList<Tree<String>>();
		node.setChildren(children);
		children.add(new Tree<String>(token));
	}
	
	/**
	 * Pairs each terminal, in getTerminals order, with its preterminal's label read as a Tag in
	 * the given tagset.
	 */
	private static List<TaggedElement> getSentence(ParseTree t,Tagset tagset) {
		List<TaggedElement> sentence = new LinkedList<TaggedElement>();
		for (Tree<String> l:t.getTerminals())
			sentence.add(new TaggedElement(l.getLabel(), new Tag(t.getParent(l).getLabel(), tagset)));
			
		return sentence;
	}
	
	/**
	 * Builds a preterminal labelled with the item's preterminal over one leaf holding its
	 * terminal, and inserts it at positionInChildren, shifting later siblings right.
	 */
	private static void addItemInParseTree(Tree<String> parent,int positionInChildren,PreprocessedItem item) {
		Tree<String> newNode = new Tree<String>(item.getPreterminal());
		List<Tree<String>> c = new LinkedList<Tree<String>>();
		c.add(new Tree<String>(item.getTerminal()));
		newNode.setChildren(c);
		parent.getChildren().add(positionInChildren,newNode);
	}
		
	/**
	 * Replaces the terminals from start to end, counted in getTerminals order, with one node for
	 * the item, editing the given tree in place. It returns the removed material as a separate
	 * tree: ROOT over the item's preterminal over the detached nodes.
	 */
	public static ParseTree modifyParseTree(ParseTree tree,PreprocessedItem item) {
		
		int start = item.getStartPosition();
		int end = item.getEndPosition();
		
		List<Tree<String>> nodes;
		// A one-word span keeps its preterminal and puts the item's node below it in place of the
		// old leaf; the old terminal goes into the returned tree.
		if (start==end) {
			Tree<String> terminal = tree.getTerminals().get(start);
			Tree<String> parent = tree.getParent(terminal);
			nodes = new LinkedList<Tree<String>>();
			nodes.add(terminal);
			parent.setChildren(new LinkedList<Tree<String>>());
			addItemInParseTree(parent,0,item);
		}
		else {
			// For a longer span, the nodes reported here are removed from the common ancestor's
			// children, and the item's node takes the index the first of them had; nodes must not
			// be empty for get(0).
			nodes = tree.getAncestorsInFirstCommonAncestorChildren(start, end);
			Tree<String> parent = tree.getFirstCommonAncestor(start, end);
			int first = parent.getChildren().indexOf(nodes.get(0));
			parent.getChildren().removeAll(nodes);
			addItemInParseTree(parent,first,item);
		}

		// The returned tree uses the Penn reader's root label, and the detached nodes become the
		// children of the item's preterminal there.
		Tree<String> mweRoot = new Tree<String>(Trees.PennTreeReader.ROOT_LABEL);
		Tree<String> preterminal = new Tree<String>(item.getPreterminal());
		mweRoot.setChildren(Arrays.asList(preterminal));
		preterminal.setChildren(nodes);
		return new ParseTree(mweRoot);
	}
  
	/**
	 * Runs the filtered gold recognizer over the whole treebank, which yields one SentenceItems
	 * per tree, and splices each item into its tree with modifyParseTree, so the given treebank's
	 * trees are edited in place.
	 */
	public static void projectLexicon(Treebank treebank,LGTaggerConfig config) throws Exception {
		FilteredGoldMweRecognizer recognizer = new FilteredGoldMweRecognizer(config.getTagset(),new SimpleMweRecognizer(config),config.getProjectedCats());		
		
		TextItems textItems = recognizer.apply(treebank);
		Iterator<SentenceItems> it = textItems.iterator();
		for (ParseTree t:treebank) {
			// The items iterator advances once per tree, so the recognizer's output must hold one
			// entry per tree, in the same order.
			SentenceItems sentenceItems = it.next();
			// Each replacement collapses a span into one terminal and shifts every later position,
			// while positions to its left stay valid; this is why the items go through sortReverse
			// before being applied.
			sentenceItems.sortReverse();
			for (PreprocessedItem item:sentenceItems)
				modifyParseTree(t,item);			
		}
		
		
	}

	/**
	 * Builds the subtree for one tagged word. A word with underscores becomes a node labelled MW
	 * plus its tag, over one preterminal per token; with tt, token k takes the tag of element
	 * pos+k in tt, otherwise each token repeats the word's tag. pomme_de_terre tagged NC without
	 * tt gives MWNC over (NC pomme)(NC de)(NC terre). A word without underscores gives tag over
	 * the plain word.
	 */
	private static Tree<String> getTaggedElementTree(String w, String tag,Sentence<TaggedElement> tt,int pos) {
		String tokens[] = w.split("_");
		List<Tree<String>> children = new LinkedList<Tree<String>>();
		Tree<String> node;
		// split drops trailing empty strings, so a word made only of underscores yields no tokens
		// and an MW node with no children.
		if (1 != tokens.length) {
			node = new Tree<String>(MW_PREFIX+tag);
			int i=0;
			for (String tok:tokens) {
				// tag is reassigned for each token, but the MW label above was already built from
				// the word's own tag.
				tag = tt==null?tag:tt.get(pos+i).getTag().getValue();
				Tree<String> preleaf = new Tree<String>(tag);
				Tree<String> leaf = new Tree<String>(tok);
				List<Tree<String>> ch= new LinkedList<Tree<String>>();
				ch.add(leaf);
				preleaf.setChildren(ch);
				children.add(preleaf);	
				i++;
			}			
		}
		else 
		{
			node = new Tree<String>(tag);
			children.add(new Tree<String>(w));
		}
		node.setChildren(children);
		return node;
	}
	
	/**
	 * Wraps one tagged sentence as ROOT over SENT over one subtree per word, each built by
	 * getTaggedElementTree.
	 */
	private static ParseTree transformTaggedSentenceInTree(Sentence<TaggedElement> s,Sentence<TaggedElement> decomposed) {
		Tree<String> tree = new Tree<String>("ROOT");
		List<Tree<String>> children = new LinkedList<Tree<String>>();
		Tree<String> sent = new Tree<String>("SENT");
		children.add(sent);
		tree.setChildren(children);
		
		children = new LinkedList<Tree<String>>();
		
		int i = 0;
		for (TaggedElement e:s) {
			String w = e.getLexicalValue();
			String tag = e.getTag().getValue();
			Tree<String> mw = getTaggedElementTree(w, tag,decomposed,i);
			children.add(mw);
			// i counts positions in the decomposed sentence: a plain word's node has one child,
			// the word leaf, and an MW node has one child per token. Words la and pomme_de_terre
			// take i from 0 to 1, then to 4.
			i+=mw.getChildren().size();
		}
		sent.setChildren(children);
		return new ParseTree(tree);		
	}
	
	/**
	 * With a tagger, the text is split into its underscore tokens and retagged, so each token of
	 * an expression gets its own tag; one decomposed sentence is consumed per sentence of t, in
	 * order. Without a tagger, the tokens repeat the expression's tag.
	 */
	public static Treebank transformTaggedTextInTreebank(TaggedText t,LGTagger tagger) throws Exception {
		TaggedText decomposed = null;
		if (tagger!=null) {
			RawText text = Utils.getDecomposedRawText(t);
			decomposed = tagger.perform(text);
		}
		Treebank tb = new Treebank();		
		Iterator<Sentence<TaggedElement>> it = decomposed==null?null:decomposed.iterator();
		for (Sentence<TaggedElement> s:t)
			tb.addTree(transformTaggedSentenceInTree(s,it==null?null:it.next()));
		return tb;
	}

	/**
	 * Produces the concatenated form, with each MW subtree folded into one underscore-joined
	 * token. It works on treebank.copy() rather than the argument and returns a further copy of
	 * the result.
	 */
	public static Treebank constructConcatenatedTreebank(Treebank treebank) throws IOException {		
		Treebank res = treebank.copy();
		for (ParseTree t:res)
			concatenateTree(t, t.getTree());
		return res.copy();
	}

	/**
	 * Sets the preterminal label to $EMPTY$ for every terminal whose grandparent is not an MW
	 * node, so only component tags inside expressions survive. The tree is changed in place and
	 * the result wraps the same root; every terminal needs a grandparent.
	 */
	private static ParseTree constructTreeWithEmptyTags(ParseTree t) {
		for (Tree<String> term:t.getTerminals()) {
			if (!t.getParent(t.getParent(term)).getLabel().startsWith(MW_PREFIX))
				t.getParent(term).setLabel("$EMPTY$");
		}
		return new ParseTree(t.getTree());
	}

	public static Treebank constructTreebankWithEmptyTags(Treebank treebank) {
		Treebank tb = new Treebank();
		for (ParseTree t:treebank)
			tb.addTree(constructTreeWithEmptyTags(t));
		return tb;
    }


	/**
	 * Collects constructTreeWithChunksOnly for each tree into a new Treebank; the input trees are
	 * only read.
	 */
	public static Treebank constructTreebankWithChunksOnly(Treebank treebank, String ponctTag) {
		Treebank tb = new Treebank();
		for (ParseTree t:treebank)
			tb.addTree(constructTreeWithChunksOnly(t,ponctTag));
		return tb;
	}


	/**
	 * The inverse of TaggedTextFactory.createChunkedText: a word tagged @B@ opens a chunk named by
	 * its POS category, and a word tagged @I@ joins the current chunk. Each word's preterminal
	 * takes its tag from the tagger, or the chunk's name without one.
	 */
	public static Treebank transformChunkedTextInTreebank(TaggedText t, LGTagger tagger) throws Exception {
		// The tagger sees the same words as t through LightRawText, and its sentences are read
		// alongside t, so position i in a tagged sentence must match word i of the chunked
		// sentence.
		Iterator<Sentence<TaggedElement>> it = tagger==null?null:tagger.perform(new LightRawText(t)).iterator();
		Treebank tb = new Treebank();
		for (Sentence<TaggedElement> s:t) {
			Sentence<TaggedElement> tagged = it==null?null:it.next();
			Tree<String> root = new Tree<String>("ROOT");
			Tree<String> sent = new Tree<String>("SENT");
			root.setChildren(Arrays.asList(sent));
			List<Tree<String>> chunks = new LinkedList<Tree<String>>();
			Tree<String> chunk = null;
			for (int i=0;i<s.size();i++) {
				Tag tag = s.get(i).getTag();
				// The first word always opens a chunk, even if its IOB value is I, so no word is
				// left outside a chunk.
				if (chunk==null || !tag.getValue(InternalTagset.IOB).equals(InternalTagset.I)) {
					chunk = new Tree<String>(tag.getValue("POS"), new LinkedList<Tree<String>>());
					chunks.add(chunk);
				}
				Tree<String> pos = new Tree<String>(tagged==null?chunk.getLabel():tagged.get(i).getTag().getValue());
				pos.setChildren(Arrays.asList(new Tree<String>(s.get(i).getLexicalValue())));
				chunk.getChildren().add(pos);
			}
			sent.setChildren(chunks);
			tb.addTree(new ParseTree(root));
		}
		return tb;
	}

	/**
	 * Flattens a tree to chunk nodes under SENT, each taken from a preterminal's parent, with one
	 * preterminal per word below them. A preterminal labelled ponctTag is its own chunk. Words
	 * with underscores are split, and each piece copies the preterminal label. (SENT (NP (DET
	 * le)(NC chat)) (PONCT .)) gives SENT over (NP (DET le)(NC chat)) and (PONCT (PONCT .)).
	 */
	private static ParseTree constructTreeWithChunksOnly(ParseTree t, String ponctTag) {
		Tree<String> root = new Tree<String>("ROOT");
		Tree<String> sent = new Tree<String>("SENT");
		root.setChildren(Arrays.asList(sent));

		
		LinkedList<Tree<String>> children = new LinkedList<Tree<String>>();
		LinkedHashSet<Tree<String>> set = new LinkedHashSet<Tree<String>>();
		List<Tree<String>> chchildren = new LinkedList<Tree<String>>();
		// Placeholder only: the set starts empty, so the first terminal always opens a chunk.
		Tree<String> chnode = new Tree<String>("");
		for (Tree<String> term:t.getTerminals()) {
			Tree<String> pos = t.getParent(term);
			Tree<String> ch = t.getParent(pos);
			if (pos.getLabel().equals(ponctTag))
				ch = pos;
			// set.add is true only when ch is not yet in the set, and only then does a new output
			// chunk open; otherwise the word is appended to the chunk opened last.
			if (set.add(ch)) {				
				chnode = new Tree<String>(ch.getLabel());
				chchildren = new LinkedList<Tree<String>>(); 
				children.add(chnode);
			}
			String tab[] = term.getLabel().split("_");
			for (String n:tab) {
				Tree<String> ppos = new Tree<String>(pos.getLabel());
				ppos.setChildren(Arrays.asList(new Tree<String>(n)));
				chchildren.add(ppos);
			}
			chnode.setChildren(chchildren);
		}
		sent.setChildren(new LinkedList<Tree<String>>(children));
		return new ParseTree(root);
	}

	/**
	 * Expands every underscore-joined terminal in place. Its preterminal gets the MW prefix and
	 * one new preterminal per token, labelled with the tag at pos+i of decomposed or, without it,
	 * the old preterminal label. pos tracks the decomposed position: +1 for a plain word, + the
	 * token count otherwise. (NC pomme_de_terre) at position 2 becomes MWNC over three NC
	 * preterminals and moves pos to 5.
	 */
	private static void decomposeTree(ParseTree t,Sentence<TaggedElement> decomposed) {
		int pos=0;		
		for (Tree<String> term:t.getTerminals()) {
			String w = term.getLabel();
			String tokens[] = w.split("_");
			if (1 == tokens.length) {
				pos++;
				continue;
			}
			Tree<String> p = t.getParent(term);
			List<Tree<String>> children = new LinkedList<Tree<String>>();		
			int i=0;
			for (String tok:tokens) {
				Tree<String> preleaf = new Tree<String>(decomposed==null?p.getLabel():decomposed.get(pos+i).getTag().getValue());
				Tree<String> leaf = new Tree<String>(tok);
				List<Tree<String>> ch= new LinkedList<Tree<String>>();
				ch.add(leaf);
				preleaf.setChildren(ch);
				children.add(preleaf);
			  i++;
			}
			p.setLabel(MW_PREFIX+p.getLabel());
			p.setChildren(children);
			pos+=p.getChildren().size();
		}
	}
	
	/**
	 * With a tagger, the treebank is read back as text, split at underscores and retagged to get
	 * per-token tags. The trees of treebank.copy() are then decomposed alongside the tagged
	 * sentences, and a further copy is returned.
	 */
	public static Treebank constructDecomposedTreebank(Treebank treebank,LGTagger tagger,Tagset tagset) throws Exception {
		TaggedText decomposed = null;
		if (tagger!=null) {
			RawText text = Utils.getDecomposedRawText(new LightTaggedText(tagset,treebank));
			decomposed = tagger.perform(text);
		}

		Iterator<Sentence<TaggedElement>> it = decomposed==null?null:decomposed.iterator();
		
		Treebank res = treebank.copy();
		for (ParseTree t:res)
			decomposeTree(t,it==null?null:it.next());
		return res.copy();
	}
	
	
	
	/**
	 * Relabels in place every preterminal whose parent is an MW node by putting XX before its own
	 * tag. With withBeginningMarker, the first component gets YY instead, or keeps its tag when
	 * invisibleMarker is set. MWNC over (NC pomme)(P de)(NC terre) with the marker gives YYNC,
	 * XXP, XXNC; without it, XXNC, XXP, XXNC.
	 */
	public static Treebank constructTreebankWithSpecificPOSForMWEWords(Treebank tb,boolean withBeginningMarker,boolean invisibleMarker) {
		for (ParseTree t:tb) {
			for (Tree<String> l:t.getTerminals()) {
				Tree<String> pt = t.getParent(l);
				Tree<String> gpt = t.getParent(pt);
				if (gpt.getLabel().startsWith(MW_PREFIX)) {
					String lab = pt.getLabel();
					if (withBeginningMarker) {
						// Identity comparison: only the node that is the MW node's first child
						// counts as the beginning.
						if (gpt.getChildren().get(0) == pt) {
							if (!invisibleMarker)
								pt.setLabel(SPECIFIC_BEGINNING_POS_PREFIX+lab);
						}
						else
							pt.setLabel(SPECIFIC_POS_PREFIX+lab);
					}
					else 
						pt.setLabel(SPECIFIC_POS_PREFIX+lab);
				}
			}
		}
		return tb;
	}
	

	/**
	 * Same relabelling, but each component takes the expression's category, the MW label without
	 * its prefix, instead of its own tag, so the example above gives YYNC, XXNC, XXNC.
	 */
	public static Treebank constructTreebankWithSpecificPOSForMWEWords2(Treebank tb,boolean withBeginningMarker,boolean invisibleMarker) {
		for (ParseTree t:tb) {
			for (Tree<String> l:t.getTerminals()) {
				Tree<String> pt = t.getParent(l);
				Tree<String> gpt = t.getParent(pt);
				if (gpt.getLabel().startsWith(MW_PREFIX)) {
					String lab = gpt.getLabel().substring(MW_PREFIX.length());
					if (withBeginningMarker) {
						if (gpt.getChildren().get(0) == pt) {
							if (!invisibleMarker)
								pt.setLabel(SPECIFIC_BEGINNING_POS_PREFIX+lab);
						}
						else
							pt.setLabel(SPECIFIC_POS_PREFIX+lab);
					}
					else 
						pt.setLabel(SPECIFIC_POS_PREFIX+lab);
				}
			}
		}
		return tb;
	}
	
	/**
	 * Strips the XX and YY prefixes from every preterminal in place. The XX check runs first, so a
	 * label carrying XX then YY loses both, and any tag that merely starts with XX or YY is cut
	 * too.
	 */
	public static Treebank normalizeTreebankWithSpecificPOSForMWEWords(Treebank tb) {
		for (ParseTree t:tb) {
			for (Tree<String> l:t.getTerminals()) {
				Tree<String> p = t.getParent(l);
				if (p.getLabel().startsWith(SPECIFIC_POS_PREFIX))
					p.setLabel(p.getLabel().substring(SPECIFIC_POS_PREFIX.length()));
				if (p.getLabel().startsWith(SPECIFIC_BEGINNING_POS_PREFIX))
					p.setLabel(p.getLabel().substring(SPECIFIC_BEGINNING_POS_PREFIX.length()));
			}
		}
		return tb;
	}

	/**
	 * Appends ##MWE to every child label except the one at index i, which stays unmarked as the
	 * head; an i outside the list marks every child.
	 */
	private static void modify(List<Tree<String>> children, int i) {
		for (int j=0;j<children.size();j++)
			if (i!=j)
				children.get(j).setLabel(children.get(j).getLabel()+"##MWE");		
	}
	
	/**
	 * Returns the index of the first child, scanning from the left or from the right, whose label
	 * equals element exactly, or -1 if none does.
	 */
	private static int find(List<Tree<String>> children, String element,boolean fromLeft) {
		if (fromLeft) {
			for (int j=0;j<children.size();j++)
				if (children.get(j).getLabel().equals(element))
					return j; 
			return -1;
		}
		else {
			for (int j=children.size()-1;j>=0;j--) 
				if (children.get(j).getLabel().equals(element))
					return j;
			return -1;		
		}
	}
	
	
	/**
	 * Applies one head rule, which fires only when parent equals parentValue. With element *, the
	 * first or last child is the head; otherwise the head is the child labelled element nearest
	 * the chosen end, and the rule fails when no child has that label.
	 */
	private static boolean applySimpleRule(List<Tree<String>> children,String parent, String parentValue,String element,boolean fromLeft) {
		if (!parent.equals(parentValue))
			return false;
		
		if ("*".equals(element)) {
			modify(children,fromLeft?0:children.size()-1);
		}
		else {
			int item = find(children, element, fromLeft);
			if (item==-1)
				return false;
				
			modify(children, item);
		}
		
		return true;
	}
	

	/**
	 * Tries the rules in order and stops at the first that fires. They look for XX labels, so
	 * heads are found only after components are relabelled with XX, and a YY first component never
	 * matches. MWNC over XXNC, XXP, XXNC makes index 0 the head and gives XXNC, XXP##MWE,
	 * XXNC##MWE. MWADV tries the rightmost XXP, then XXP+D.
	 */
	private static void applyRules(List<Tree<String>> children,String parent) {
		if (applySimpleRule(children,parent,MW_PREFIX+"NPP",SPECIFIC_POS_PREFIX+"NPP",true)) return;
		if (applySimpleRule(children,parent,MW_PREFIX+"NC",SPECIFIC_POS_PREFIX+"NC",true)) return;
		if (applySimpleRule(children,parent,MW_PREFIX+"ADV",SPECIFIC_POS_PREFIX+"P",false)) return;
		if (applySimpleRule(children,parent,MW_PREFIX+"ADV",SPECIFIC_POS_PREFIX+"P+D",false)) return;
		if (applySimpleRule(children,parent,MW_PREFIX+"ADJ",SPECIFIC_POS_PREFIX+"P",false)) return;
		if (applySimpleRule(children,parent,MW_PREFIX+"ADJ",SPECIFIC_POS_PREFIX+"P+D",false)) return;
		if (applySimpleRule(children,parent,MW_PREFIX+"P",SPECIFIC_POS_PREFIX+"P",false)) return;
		
		if (applySimpleRule(children,parent,MW_PREFIX+"V",SPECIFIC_POS_PREFIX+"V",false)) return;
		if (applySimpleRule(children,parent,MW_PREFIX+"VS",SPECIFIC_POS_PREFIX+"VS",false)) return;
		if (applySimpleRule(children,parent,MW_PREFIX+"VINF",SPECIFIC_POS_PREFIX+"VINF",false)) return;
		if (applySimpleRule(children,parent,MW_PREFIX+"VPP",SPECIFIC_POS_PREFIX+"VPP",false)) return;
		if (applySimpleRule(children,parent,MW_PREFIX+"VPR",SPECIFIC_POS_PREFIX+"VPR",false)) return;
		
		// parent always equals itself, so this fallback fires whenever no rule above did and makes
		// the last child the head.
		applySimpleRule(children,parent,parent,"*",false);
	}
	

	/**
	 * Descends until it reaches MW nodes and annotates their children; it does not look inside an
	 * MW node, so MW nodes nested in one are not annotated themselves.
	 */
	private static void annotateNodeMWEFunctions(Tree<String> tree) {
		if (!tree.getLabel().startsWith(MW_PREFIX)) {
			for (Tree<String> t:tree.getChildren())
				annotateNodeMWEFunctions(t);
			return;
		}
		List<Tree<String>> children = tree.getChildren();
		applyRules(children,tree.getLabel());
	}
	
	/**
	 * Marks non-head components of every outermost MW node with ##MWE, editing the trees in place.
	 */
	public static Treebank annotateMWEFunctions(Treebank tb) {
		for (ParseTree t:tb) 			
			annotateNodeMWEFunctions(t.getTree());		
		return tb;
	}
	
	/**
	 * Strips XX and then YY from every preterminal in place, as
	 * normalizeTreebankWithSpecificPOSForMWEWords does; ##MWE suffixes are left on the labels.
	 */
	public static Treebank normalizeTreebankWithSpecificPOSForMWEWords2(Treebank tb) {
		for (ParseTree t:tb) {
			for (Tree<String> l:t.getTerminals()) {
				Tree<String> p = t.getParent(l);
				if (p.getLabel().startsWith(SPECIFIC_POS_PREFIX))
					p.setLabel(p.getLabel().substring(SPECIFIC_POS_PREFIX.length()));
				if (p.getLabel().startsWith(SPECIFIC_BEGINNING_POS_PREFIX))
					p.setLabel(p.getLabel().substring(SPECIFIC_BEGINNING_POS_PREFIX.length()));
			}
		}
		return tb;
	}
	

}

package fr.lorrafen.lgtools.parsing.impl;

import edu.berkeley.nlp.syntax.Tree;
import edu.berkeley.nlp.syntax.Trees;

import fr.lorrafen.lgtools.parsing.ParseTree;
import fr.lorrafen.lgtools.parsing.ParsingConfig;
import fr.lorrafen.lgtools.parsing.PreprocessedItem;
import fr.lorrafen.lgtools.parsing.SentenceItems;
import fr.lorrafen.lgtools.parsing.TextItems;
import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.parsing.mwe.AutomaticMweRecognizer;
import fr.lorrafen.lgtools.parsing.mwe.CrfMweRecognizer;
import fr.lorrafen.lgtools.parsing.mwe.FilteredGoldMweRecognizer;
import fr.lorrafen.lgtools.parsing.mwe.GoldMweSubtreeGetter;
import fr.lorrafen.lgtools.parsing.mwe.MweRecognizer;
import fr.lorrafen.lgtools.parsing.mwe.MweSubtreeGetter;
import fr.lorrafen.lgtools.parsing.mwe.SimpleMweRecognizer;
import fr.lorrafen.lgtools.parsing.mwe.SubtreeGetter;
import fr.lorrafen.lgtools.text.Sentence;
import fr.lorrafen.lgtools.utils.FileUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

//TODO : rectifier le polymorphisme [Options - obligatoir - parametres avec valeur par defaut possible]
public class MweMatParser extends MatParser{
	
	/**
	 * The on-disk layout is outputDir/mftb/mftb_1.mrg and outputDir/mwes/mwes_1.mrg. The MWE
	 * grammar is outputDir/mwes.gr, next to the "mwes" directory.
	 */
	private static final String MODIFIED_FTB_DIR = "mftb";
		private static final String MODIFIED_FTB = MODIFIED_FTB_DIR + File.separator + MODIFIED_FTB_DIR;
	private static final String MWE_SUBTREES_DIR = "mwes";
		private static final String MWE_SUBTREES = MWE_SUBTREES_DIR + File.separator + MWE_SUBTREES_DIR;
	private static final String GENERAL_GRAMMAR = "grammar";
	private static final String MWE_GRAMMAR = "mwes";
	
	/**
	 * Each parser stays null until its grammar file exists. getter is only set when mwes.gr
	 * exists.
	 */
	private BKYParser gParser = null, mweParser = null;
	
	private SubtreeGetter getter;
	private final boolean goldSubtrees;
	private final boolean forcePreterminal;
	
	/**
	 * Constructs a MwMatParser with the number of learning iterations set to -1, a specified (or not) adaptation
	 * to annotated treebanks, and the use (or not) of gold MWE constituents. If the latter is set to true, gold MWE
	 * replace MWE-subtres in the subsequent treebanks.
	 * @param config the configuration of the system.
	 * @param withMweAnnotation true if treebanks are MWE-annotated.
	 * @param forcePreterminal true, if preterminal symbols (instead of gold ones) are used when MWE constituents are replaced.
	 * @param goldSubtrees true, if gold MWE replace MWE subtrees (in the same way as suggested by replicability experiments).
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */
	public MweMatParser(final ParsingConfig config, final boolean withMweAnnotation, final boolean forcePreterminal, final boolean goldSubtrees) throws UnsupportedEncodingException, FileNotFoundException{
		this(config, withMweAnnotation, forcePreterminal, goldSubtrees, -1);
	}
	
	/**
	 * Constructs a MwMatParser with the number of learning iterations set to -1, treebanks assumed not to be
	 * MWE-annotated, and the use (or not) of gold MWE constituents. If the latter is set to true, gold MWE replace
	 * MWE-subtres in the subsequent treebanks.
	 * @param config the configuration of the system.
	 * @param forcePreterminal true, if preterminal symbols (instead of gold ones) are used when MWE constituents are replaced.
	 * @param goldSubtrees true, if gold MWE replace MWE subtrees (in the same way as suggested by replicability experiments).
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */
	public MweMatParser(final ParsingConfig config, final boolean forcePreterminal, final boolean goldSubtrees) throws UnsupportedEncodingException, FileNotFoundException{
		this(config, false, forcePreterminal, goldSubtrees, -1);
	}
	
	/**
	 * Constructs a MwMatParser with treebanks assumed not to be MWE-annotated, no gold MWE constituents
	 * and a specified number of learning iterations.
	 * @param config the configuration of the system.
	 * @param iterLearn the desired number of learning iterations.
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */
	public MweMatParser(final ParsingConfig config, final int iterLearn)
			throws UnsupportedEncodingException, FileNotFoundException {
		this(config, false, false, false, iterLearn);
	}
	
	/**
	 * Constructs a MwMatParser with a specified (or not) adaptation to MWE-annotated,
	 * a specified (or not use) of gold MWE constituents and a specified number of
	 * learning iterations. If goldSubtrees is set to true, gold MWE replace MWE-subtres in the
	 * subsequent treebanks.
	 * @param config the configuration of the system.
	 * @param withMweAnnotation true if treebanks are MWE-annotated.
	 * @param forcePreterminal true, if preterminal symbols (instead of gold ones) are used when MWE constituents are replaced.
	 * @param goldSubtrees true, if gold MWE replace MWE subtree (in the same way as suggested by replicability experiments).
	 * @param iterLearn the desired number of learning iterations.
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */
	//TODO : imposer le goldmwe quand on est sur le FTB
	public MweMatParser(final ParsingConfig config, final boolean withMweAnnotation, final boolean forcePreterminal, final boolean goldSubtrees, final int iterLearn)
			throws UnsupportedEncodingException, FileNotFoundException {
		super(config, iterLearn, withMweAnnotation);
		// Gold subtrees always use the item's preterminal.
		this.forcePreterminal = goldSubtrees ? true : forcePreterminal;
		this.goldSubtrees = goldSubtrees;
		loadParsers();
	}
	
	/**
	 * Loads a parser from an existing grammars.
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */
	private void loadParsers() throws UnsupportedEncodingException, FileNotFoundException {
		String grammar = getConfig().getOutputDir() + File.separator + GENERAL_GRAMMAR + ".gr";
		if(new File(grammar).exists()){
			gParser = new BKYParser(grammar);
		}
		grammar = getConfig().getOutputDir() + File.separator + MWE_GRAMMAR + ".gr";
		if(new File(grammar).exists()){
			mweParser = new BKYParser(grammar);
			if(!goldSubtrees){
				// gParser may still be null here if grammar.gr is missing.
				getter = new MweSubtreeGetter(mweParser, gParser);
			}
			else{
				final String dirPath = getConfig().getOutputDir() + File.separator + MWE_SUBTREES_DIR;
				getter = new GoldMweSubtreeGetter(dirPath);
			}
		}
	}

	/**
	 * Modifies the sequence of words given a preprocessed item.
	 * Positions of the MWEs in the sequence are substituted by the terminal symbol
	 * associated with the item.
	 * @param sentence the sentence to modify.
	 * @param item the item used for modification.
	 */
	private void modifyRawText(final Sentence<String> sentence, final PreprocessedItem item) {
		// Removal runs from the end so the indices below are not shifted. For example, with start
		// 2 and end 4, [a b c d e f] becomes [a b f], then [a b T f] after the insert.
		for(int i=item.getEndPosition(); i>=item.getStartPosition(); i--){
			sentence.getSequence().remove(i);
		}
		sentence.getSequence().add(item.getStartPosition(), item.getTerminal());
	}
	
	/**
	 * Modifies all the words positions of a sequence given a sentence items.
     * @param sentence the sentence to modify.
     * @param items the SentenceItems to use for modification.
     * @return the modified sequence of words.
	 */
	public Sentence<String> preprocess(final Sentence<String> sentence, final SentenceItems items) {
		// The sentence is changed in place. parse passes a copy for this reason.
		if(items == null){
			return sentence;
		}
		
		// Collapsing spans from the last one backwards keeps the positions of the remaining spans
		// valid, since each collapse only shifts later words.
		items.sortReverse();
		for(final PreprocessedItem item : items){
			modifyRawText(sentence, item);
		}
		return sentence;
	}
	
	/**
	 * Adds a fake parents and its terminal as a new constituents of a given node.
	 * @param parent the parent of the constituent.
	 * @param positionInChildren the position of the terminal symbol.
	 * @param item the item used to construct the constituent.
	 */
	private void addItemInParseTree(Tree<String> parent, int positionInChildren, PreprocessedItem item) {
		final Tree<String> newNode = new Tree<String>(item.getPreterminal());
		final List<Tree<String>> c = new LinkedList<Tree<String>>();
		c.add(new Tree<String>(item.getTerminal()));
		newNode.setChildren(c);
		
		parent.getChildren().add(positionInChildren, newNode);
		
	}
	
	/**
	 * Modifies a parse tree by replacing an existing constituent by a new fake parent and its terminal.
	 * @param tree the tree to modify.
	 * @param item the item used for modification.
	 * @return the modified parse tree.
	 */
	private ParseTree modifyParseTree(ParseTree tree, PreprocessedItem item) {
		final int start = item.getStartPosition();
		final int end = item.getEndPosition();
		
		final List<Tree<String>> nodes;
		//mwe is a unary rule that will be removed in order to add the preterminal as the fathers
		//of the other elements
		if(start == end){
			// The terminal is detached from its parent and goes into the MWE subtree. The parent
			// then holds the item's preterminal over the item's terminal.
			final Tree<String> terminal = tree.getTerminals().get(start);
			final Tree<String> parent = tree.getParent(terminal);
			nodes = new LinkedList<Tree<String>>();
			nodes.add(terminal);
			parent.setChildren(new LinkedList<Tree<String>>()); //TODO ajouter ca dans ParseTree
			
			addItemInParseTree(parent, 0, item);
			
		}
		//mwe is composed of several elements
		else{
			nodes = tree.getAncestorsInFirstCommonAncestorChildren(start, end);
			final Tree<String> parent = tree.getFirstCommonAncestor(start, end);
			
			// The index is taken before removal so the new node lands where the span began.
			final int first = parent.getChildren().indexOf(nodes.get(0));
			parent.getChildren().removeAll(nodes);
			addItemInParseTree(parent, first, item);
			
		}
		
		//Now,we add the parents of the preterminal
		final Tree<String> mweRoot = new Tree<String>(Trees.PennTreeReader.ROOT_LABEL);
		final Tree<String> preterminal = new Tree<String>(item.getPreterminal());
		mweRoot.setChildren(Arrays.asList(preterminal));
		preterminal.setChildren(nodes);
		
		return new ParseTree(mweRoot);
	}
	
	/**
	 * Modifies a parse tree using MWE-annotated items.
	 * @param tree the tree to modify.
	 * @param items the items used for modification.
	 * @return the modified parse tree.
	 */
	public List<ParseTree> preprocess(final ParseTree tree, final SentenceItems items) {	
		final List<ParseTree> trees = new LinkedList<ParseTree>();
		// Every item changes the same input tree in place, from the last one backwards, so that
		// each collapse leaves the positions of the remaining items valid.
		items.sortReverse();
		for(final PreprocessedItem item : items){
			trees.add(modifyParseTree(tree, item));
		}
		return trees;
	}

	/**
	 * Writes the records corresponding to a set of MWE-parsetrees.
	 * @param trees the parse trees to write.
	 * @param writer the writer where to write the parse trees (eventually in a file).
	 * @throws IOException
	 */
	private void writeMweParseTrees(final List<ParseTree> trees, final Writer writer)
			throws IOException {
		for(final ParseTree tree : trees){
			Treebank.writeParseTree(tree, writer);
		}
		
	}

	private void preprocess(Treebank treebank, String section) throws Exception {
		final AutomaticMweRecognizer simpleMweRecognizer = new SimpleMweRecognizer(getConfig());
		final MweRecognizer goldRecognizer = new FilteredGoldMweRecognizer(getConfig().getLgtaggerConfig().getTagset(), simpleMweRecognizer);
		// One SentenceItems is produced per tree, in treebank order.
		final TextItems items = goldRecognizer.apply(treebank);
		
		final Iterator<SentenceItems> it = items.iterator();
		FileUtilities.createDir(getConfig().getOutputDir() + File.separator + MODIFIED_FTB_DIR);
		
		final String mftb = getConfig().getOutputDir() + File.separator + MODIFIED_FTB + "_" + section + ".mrg";
		final OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(mftb), "UTF-8");
		
		FileUtilities.createDir(getConfig().getOutputDir() + File.separator + MWE_SUBTREES_DIR);
		final String mwftb = getConfig().getOutputDir() + File.separator + MWE_SUBTREES + "_" + section + ".mrg";
		final OutputStreamWriter mwout = new OutputStreamWriter(new FileOutputStream(mwftb), "UTF-8");

		try {
			for(final ParseTree tree : treebank){
				// The MWE subtrees must be cut out before the tree is written, so the modified
				// treebank holds the substituted form.
				writeMweParseTrees(preprocess(tree, it.next()), mwout);
				Treebank.writeParseTree(tree, out);
			}
		} finally {
			out.close();
			mwout.close();
		}
	}
	

	/**
	 * Learns from the given treebanks: trains the MWE tagging model, writes the modified treebanks
	 * and MWE subtrees, then learns the global and the MWE-specific grammars.
	 * @param trainTreebank the treebank used for training.
	 * @param validTreebank the treebank used for validation.
	 * @param testTreebank the treebank used for testing.
	 * @throws Exception
	 */
	//TODO : ajouter l'option du fichier du treebank deja parse (si on veut pas lancer le berkeley parser)
	@Override
	public void learn(final Treebank trainTreebank, final Treebank validTreebank, final Treebank testTreebank) throws Exception {
		final String outputDir = getConfig().getOutputDir();
		
		final SimpleMweRecognizer mwer = new SimpleMweRecognizer(getConfig());
		final CrfMweRecognizer mwer2 = new CrfMweRecognizer(getConfig(), mwer);
		// The CRF model is trained before preprocessing, because preprocess changes the treebank
		// trees in place.
		mwer2.learnModel(false, trainTreebank);

		preprocess(trainTreebank, "1");
		preprocess(validTreebank, "2");
		preprocess(testTreebank, "3");
		
		System.err.println("Learning global grammar....");
		final BKYParserWrapper parser = new BKYParserWrapper(outputDir + File.separator + GENERAL_GRAMMAR);
		// The global grammar is learned from mftb and the MWE grammar from mwes. loadParsers then
		// picks up grammar.gr and mwes.gr.
		parser.grammarTrain(outputDir + File.separator + MODIFIED_FTB_DIR, getIterNumber());
		
		System.err.println("Learning mwe-specific grammar....");
		final BKYParserWrapper parser2 = new BKYParserWrapper(outputDir + File.separator + MWE_GRAMMAR);
		parser2.grammarTrain(outputDir + File.separator + MWE_SUBTREES_DIR, getIterNumber());
		System.err.println("Done.");
		
		loadParsers();
	}

	private static List<String> getItemSequence(PreprocessedItem item, Sentence<String> sentence) {
		final List<String> res = new LinkedList<String>();
		// The end position is inclusive, so a span from 2 to 4 gives 3 words.
		for(int i=item.getStartPosition(); i<=item.getEndPosition(); i++){
			res.add(sentence.get(i));
		}
		return res;
	}

	private ParseTree postprocess(final Sentence<String> sentence, ParseTree tree, PreprocessedItem item) {
		// The item's span was collapsed to one terminal at its start position. With items in
		// ascending order, earlier expansions restore the original indexing. For example, [a b c d
		// e] with spans 1-2 and 3-4 is parsed as [a X Y]. Expanding X gives [a b c Y], so Y sits
		// at 3. This holds as long as each subtree yields the item's words.
		Tree<String> term = tree.getTerminals().get(item.getStartPosition());
		Tree<String> preterm = tree.getParent(term);
		Tree<String> pretermParent = tree.getParent(preterm);
		final int index = pretermParent.getChildren().indexOf(preterm);
		final ParseTree subtree = getter.get(getItemSequence(item, sentence), forcePreterminal ? item.getPreterminal() : preterm.getLabel());
		// The preterminal is replaced by the children of the subtree root, not by the root itself.
		pretermParent.getChildren().remove(index);	
		tree.addNodesAt(pretermParent, index, subtree.getTree().getChildren());
		return new ParseTree(tree.getTree());
	}
	
	public ParseTree postprocess(final Sentence<String> sentence, final ParseTree tree, final SentenceItems items) {
		if(items == null){
			return tree;
		}
		// Ascending order is required by the position arithmetic in the per-item postprocess.
		items.sort();
	
		if(isWithMweAnnotation()){
			// The copy keeps the collapsed parse before expansion. A null tree is recorded as
			// null.
			addIntermediateParse(tree == null ? null : tree.createCopy());
		}
		// A failed parse (null tree) stays null, so that the output keeps one line a sentence.
		if(tree == null){
			return null;
		}
		// This starts as the same object, so the caller's tree is expanded in place.
		ParseTree copy = tree;
		for(final PreprocessedItem item : items){
			copy = postprocess(sentence, copy, item);
		}
		return copy;
	}

	@Override
	public ParseTree parse(Sentence<String> sentence, SentenceItems items) {
		// The word list is copied because preprocess removes words in place. The unmodified
		// sentence is needed later to recover the MWE words.
		Sentence<String> modified = new Sentence<String>(new LinkedList<String>(sentence.getSequence()));
		modified = preprocess(modified, items);
		// This requires grammar.gr to have been loaded, by existing at construction or through
		// learn.
		ParseTree tree = gParser.parse(modified);
		tree = postprocess(sentence, tree, items);
		return tree;
	}
	

	

}

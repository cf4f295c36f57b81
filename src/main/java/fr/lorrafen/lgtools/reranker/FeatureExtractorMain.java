/*
 * Command-line tool that turns a k-best parse file into reranker training data. It groups the
 * candidate parses by sentence, reads one weight per candidate, scores each candidate by F-score
 * against the gold tree of its sentence, counts rule and word features over every node, and writes
 * everything to one output file. Each per-tree map is keyed by the ParseTree objects of the same
 * corpus, so weights, F-scores and features all follow the corpus's group and tree order, and the
 * gold and weights files must list their entries in that order.
 */
package fr.lorrafen.lgtools.reranker;

import com.martiansoftware.jsap.FlaggedOption;
import com.martiansoftware.jsap.JSAP;
import com.martiansoftware.jsap.JSAPException;
import com.martiansoftware.jsap.JSAPResult;

import edu.berkeley.nlp.syntax.Tree;

import fr.lorrafen.lgtools.parsing.ParseTree;
import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.tagging.lex.InternalTagset;
import fr.lorrafen.lgtools.tagging.lex.Tagset;
import fr.lorrafen.lgtools.utils.TextTransform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FeatureExtractorMain
{
	private static final String KBEST_PARSES_OPT = "kbest_parses";
	private static final String GOLD_OPT = "gold_parses";
	private static final String WEIGHTS_OPT = "weights";
	private static final String TAGSET_OPT = "tagset";
	private static final String OUTPUT_OPT = "output";




	/**
	 * Reads weights in corpus order, one line per candidate tree; the file must hold at least as
	 * many values as the corpus has trees.
	 */
	private static Map<ParseTree, Double> loadWeights( String filename, MultiParseCorpus corpus )
			throws IOException
	{
		Map<ParseTree, Double> map = new HashMap<ParseTree, Double>();
		BufferedReader reader = new BufferedReader( new InputStreamReader(
				new FileInputStream( filename ), "UTF-8" ) );

		String line;
		try
		{
			for ( Treebank t : corpus.getParses() )
			{
				for ( ParseTree tree : t )
				{
					// A single empty line before a value is skipped, so groups may be separated by
					// blank lines; two blank lines in a row reach parseDouble as an empty string
					// and fail.
					if ( (line = reader.readLine()) != null && line.isEmpty() )
						line = reader.readLine();

					map.put( tree, Double.parseDouble( line ) );
				}
			}
		}
		finally
		{
			reader.close();
		}

		return map;
	}




	/* ***************************************************************************
	 * Compute for every t:ParseTree all   (featureName1:Double, featureName2:Double, featureName3:Double, ...)
	 * */
	private static void computeTreeFeatures( Tree<String> node, ParseTree tree,
			Map<ParseTree, Map<String, Double>> map, List<FeatureExtractor<? extends Data>> extractors )
	{
		// Each extractor is asked about the current node with null data, and a null result means
		// the feature does not apply here. Counts accumulate per tree, so a rule seen at three
		// nodes of one tree ends at 3.0.
		for ( FeatureExtractor<? extends Data> extractor : extractors )
		{
			String feat = extractor.getFeatureValue( tree, node, null );
			if ( feat == null )
				continue;

			// The inner map is created only when the first feature fires for this tree.
			Map<String, Double> map2 = map.get( tree );
			if ( map2 == null )
			{
				map2 = new HashMap<String, Double>();
				map.put( tree, map2 );
			}
			Double cnt = map2.get( feat );
			if ( cnt == null )
			{// The feature is seen first time
				cnt = 1.0D;
			}
			else
			// It's already seen. This means add +1 occurrence.
				cnt = cnt + 1.0D;
			map2.put( feat, cnt );
		}

		// Recursing into every child makes this a pre-order walk over all nodes of the tree.
		for ( Tree<String> c : node.getChildren() )
			computeTreeFeatures( c, tree, map, extractors );
	}




	/**
	 * Counts features for every candidate of every group, starting each walk at the tree's root.
	 */
	private static Map<ParseTree, Map<String, Double>> computeFeatures( MultiParseCorpus corpus,
			List<FeatureExtractor<? extends Data>> extractors )
	{
		Map<ParseTree, Map<String, Double>> map = new HashMap<ParseTree, Map<String, Double>>();
		for ( Treebank t : corpus.getParses() )
		{
			for ( ParseTree tree : t )
				computeTreeFeatures( tree.getTree(), tree, map, extractors );
		}
		return map;
	}




	/**
	 * Pairs the gold treebank with the corpus groups by position: the n-th gold tree scores every
	 * candidate of the n-th group. Each group is converted by constructDecomposedTreebank and each
	 * converted tree's F-score against gold is stored under the original candidate, relying on
	 * both treebanks iterating in the same order.
	 */
	private static Map<ParseTree, Double> computeFscores( MultiParseCorpus corpus, Treebank gold,
			Tagset tagset )
			throws Exception
	{
		Iterator<Treebank> it = corpus.getParses().iterator();
		Map<ParseTree, Double> map = new HashMap<ParseTree, Double>();

		for ( ParseTree g : gold )
		{
			// If gold holds more trees than the corpus has groups, next throws
			// NoSuchElementException.
			Treebank tb = it.next();
			Treebank tb2 = TextTransform.constructDecomposedTreebank( tb, null, tagset );

			Iterator<ParseTree> it2 = tb2.iterator();
			for ( ParseTree t : tb )
				map.put( t, it2.next().fscore( g ) );
		}
		return map;
	}




	/**
	 * Writes one block per group: a line with the group size and an ID, then for each candidate a
	 * line with its F-score and ID, and a line starting with "W" and its weight followed by
	 * tab-separated feature-count pairs. For a first group of two parses the block starts "2
	 * ID_<time>_0", then "<fscore> ID_<time>_0_0".
	 */
	private static void saveFeatures( String filename,
			Map<ParseTree, Map<String, Double>> feats, Map<ParseTree, Double> fscores,
			Map<ParseTree, Double> weights, MultiParseCorpus corpus )
		throws IOException
	{

		BufferedWriter writer = new BufferedWriter( new OutputStreamWriter(
				new FileOutputStream( filename ), "UTF-8" ) );
		int i;
		// The time is read once, so all IDs of one run share it and differ only by the group and
		// tree counters.
		Date d = new Date();
		int cnt = 0;
		for ( Treebank tb : corpus.getParses() )
		{
			String id = "ID_" + d.getTime() + "_" + cnt;
			writer.append( tb.size() + " " + id + "\n" );
			i = 0;
			for ( ParseTree t : tb )
			{
				String treeId = id + "_" + (i++);

				writer.append( fscores.get( t ) + " " + treeId + "\n" );
				writer.append( "W " + weights.get( t ) );
				for ( Map.Entry<String, Double> e : feats.get( t ).entrySet() )
					writer.append( "\t" + e.getKey() + " " + e.getValue() );

				writer.newLine();
			}
			cnt++;
		}

		writer.close();
	}




	/**
	 * All five options are required and take a string value, each with a one-letter and a long
	 * flag.
	 */
	private static JSAP createJSAP()
		throws JSAPException
	{
		JSAP jsap = new JSAP();
		FlaggedOption opt = new FlaggedOption( KBEST_PARSES_OPT )
				.setStringParser( JSAP.STRING_PARSER ).setRequired( true ).setShortFlag( 'i' )
				.setLongFlag( KBEST_PARSES_OPT );
		opt.setHelp( "k-best parses file" );
		jsap.registerParameter( opt );
		opt = new FlaggedOption( OUTPUT_OPT ).setStringParser( JSAP.STRING_PARSER )
				.setRequired( true ).setShortFlag( 'o' ).setLongFlag( OUTPUT_OPT );
		opt.setHelp( "output file" );
		jsap.registerParameter( opt );
		opt = new FlaggedOption( GOLD_OPT ).setStringParser( JSAP.STRING_PARSER )
				.setRequired( true ).setShortFlag( 'g' ).setLongFlag( GOLD_OPT );
		opt.setHelp( "gold parses." );
		jsap.registerParameter( opt );
		opt = new FlaggedOption( TAGSET_OPT ).setStringParser( JSAP.STRING_PARSER )
				.setRequired( true ).setShortFlag( 't' ).setLongFlag( TAGSET_OPT );
		opt.setHelp( "path of tagset" );
		jsap.registerParameter( opt );

		opt = new FlaggedOption( WEIGHTS_OPT ).setStringParser( JSAP.STRING_PARSER )
				.setRequired( true ).setShortFlag( 'w' ).setLongFlag( WEIGHTS_OPT );
		opt.setHelp( "Path of weights file" );
		jsap.registerParameter( opt );
		return jsap;
	}




	/**
	 * Exits with status 1 after printing usage and help, so it never returns.
	 */
	private static void usage( JSAP jsap )
	{
		System.err.print( "Usage: " );
		System.err.print( "java " + FeatureExtractorMain.class.getCanonicalName() + " " );
		System.err.println( jsap.getUsage() );
		System.err.print( jsap.getHelp() );
		System.exit( 1 );
	}




	public static void main( String[] args )
		throws Exception
	{
		JSAP jsap = createJSAP();
		JSAPResult config = jsap.parse( args );
		// Since usage exits, the option reads below run only after a successful parse.
		if ( !config.success() )
			usage( jsap );
		String inputPath = config.getString( KBEST_PARSES_OPT );
		String outputPath = config.getString( OUTPUT_OPT );
		String goldPath = config.getString( GOLD_OPT );
		String weightsPath = config.getString( WEIGHTS_OPT );
		Tagset tagset = new InternalTagset( new Tagset( config.getString( TAGSET_OPT ) ) );

		MultiParseCorpus corpus = new MultiParseCorpus( inputPath );

		// Weights are loaded after the corpus because they are matched to its trees in order.
		Map<ParseTree, Double> weights = loadWeights( weightsPath, corpus );

		Treebank gold = new Treebank( goldPath );

		Map<ParseTree, Double> fscores = computeFscores( corpus, gold, tagset );

		// Three extractors: rules, and words with one or two ancestors.
		List<FeatureExtractor<? extends Data>> extractors = new LinkedList<FeatureExtractor<? extends Data>>();
		extractors.add( FeatureExtractorFactory.createExtractorRULE() );
		extractors.add( FeatureExtractorFactory.createExtractorWORD( 1 ) );
		extractors.add( FeatureExtractorFactory.createExtractorWORD( 2 ) );

		Map<ParseTree, Map<String, Double>> feats = computeFeatures( corpus, extractors );
		saveFeatures( outputPath, feats, fscores, weights, corpus );
	}
}

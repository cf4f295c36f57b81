/*
 * Builds the reranker's feature extractors, which ignore their data argument and return null when
 * a node does not apply. The rule extractor describes an internal node by its label and its
 * children's labels in order, and the word extractor describes a leaf by its word and the labels
 * of a fixed number of ancestors.
 */
package fr.lorrafen.lgtools.reranker;

import edu.berkeley.nlp.syntax.Tree;

import fr.lorrafen.lgtools.parsing.ParseTree;

public class FeatureExtractorFactory
{

	public static FeatureExtractor<Data> createExtractorRULE()
	{
		return new FeatureExtractor<Data>()
		{

			@Override
			public String getFeatureValue( ParseTree tree, Tree<String> node, Data data )
			{
				if ( node.isLeaf() )
					return null;
				StringBuilder children = new StringBuilder();
				for ( Tree<String> n : node.getChildren() )
				{
					children.append( "#" + n.getLabel() );
				}
				// Example: NP with children DET and N gives "RULE:NP->#DET#N".
				return "RULE:" + node.getLabel() + "->" + children;
			}
		};
	}




	/**
	 * Extract feature from leaf word
	 * 
	 * @param depth
	 *            number of ancestors of the word to include
	 */
	public static FeatureExtractor<Data> createExtractorWORD( final int depth )
	{
		return new FeatureExtractor<Data>()
		{

			@Override
			public String getFeatureValue( ParseTree tree, Tree<String> node, Data data )
			{
				if ( !node.isLeaf() )
					return null;
				Tree<String> n = node;
				String anc = "";
				for ( int cnt = 0; cnt < depth; cnt++ )
				{
					// A leaf with fewer than depth ancestors yields null, so no shortened feature
					// is produced; leaf chat under N under NP with depth 2 gives
					// "WORD:2#chat#N#NP".
					n = tree.getParent( n );
					if ( n == null )
						return null;
					anc += "#" + n.getLabel();
				}
				return "WORD:" + depth + "#" + node.getLabel() + anc;
			}
		};
	}
}

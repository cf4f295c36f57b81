package fr.lorrafen.lgtools.reranker;

import edu.berkeley.nlp.syntax.Tree;

import fr.lorrafen.lgtools.parsing.ParseTree;

/**
 * Extract the value of the feature related to a particular object
 * <br/>The type of the object need to belong to the type parameter hierarchy
 */
public interface FeatureExtractor<T>
{
	/**
	 * @return A string representing the feature, or <code>null</code> if it does not apply
	 */
	public String getFeatureValue( ParseTree tree, Tree<String> node, T data );
}

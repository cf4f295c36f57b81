/*
 * Indexes a parse tree by word position: terminals are numbered from 0 in the order getTerminals
 * returns them, then each node gets the index of its leftmost and rightmost terminal. For (S (NP
 * a) (VP b c)), a, b and c get 0, 1 and 2, VP spans 1 to 2 and S spans 0 to 2.
 */
package fr.lorrafen.lgtools.reranker;

import edu.berkeley.nlp.syntax.Tree;

import fr.lorrafen.lgtools.parsing.ParseTree;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RerankerParseTree
{
	private final ParseTree tree;
	private final Map<Tree<String>, Integer> leftSpan = new HashMap<Tree<String>, Integer>();
	private final Map<Tree<String>, Integer> rightSpan = new HashMap<Tree<String>, Integer>();
	private final Map<Tree<String>, Integer> terminalIds = new HashMap<Tree<String>, Integer>();




	public RerankerParseTree( ParseTree tree )
	{
		this.tree = tree;
		// Terminal ids must exist before spans are computed, since leaf spans copy them.
		loadTerminalIds();
		loadSpans( tree.getTree() );
	}




	private void loadSpans( Tree<String> t )
	{
		List<Tree<String>> children = t.getChildren();
		for ( Tree<String> c : children )
		{
			// Children are visited first so a node can copy the left span of its first child and
			// the right span of its last.
			loadSpans( c );
		}

		if ( t.isLeaf() )
		{
			rightSpan.put( t, terminalIds.get( t ) );
			leftSpan.put( t, terminalIds.get( t ) );
		}
		else
		{
			rightSpan.put( t, rightSpan.get( children.get( children.size() - 1 ) ) );
			leftSpan.put( t, leftSpan.get( children.get( 0 ) ) );
		}
	}




	private void loadTerminalIds()
	{
		int i = 0;
		for ( Tree<String> t : tree.getTerminals() )
		{
			terminalIds.put( t, i );
			i++;
		}
	}
}

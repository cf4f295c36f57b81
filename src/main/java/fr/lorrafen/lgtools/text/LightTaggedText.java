/*
 * Presents a treebank as tagged text, read lazily one parse tree per next call. Each terminal
 * symbol is paired with the preterminal symbol at the same index, and that symbol becomes a Tag
 * built against the tagset.
 */
package fr.lorrafen.lgtools.text;

import fr.lorrafen.lgtools.parsing.ParseTree;
import fr.lorrafen.lgtools.parsing.Treebank;
import fr.lorrafen.lgtools.tagging.lex.Tag;
import fr.lorrafen.lgtools.tagging.lex.Tagset;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LightTaggedText extends TaggedText {

	private final Treebank treebank;

	public LightTaggedText(Tagset tagset, Treebank treebank) {
		super(tagset, treebank.getTextPath());
		this.treebank = treebank;
	}

	@Override
	public Iterator<Sentence<TaggedElement>> iterator() {
		return new Iterator<Sentence<TaggedElement>>() {

			Iterator<ParseTree> it;
			{
				it = treebank.iterator();
			}

			@Override
			public boolean hasNext() {
				return it.hasNext();
			}

			@Override
			public Sentence<TaggedElement> next() {
				ParseTree tree = it.next();
				List<TaggedElement> seq = new LinkedList<TaggedElement>();
				List<String> words = tree.getTerminalSymbols();
				List<String> tags = tree.getPreTerminalSymbols();
				// This local iterator shadows the field it. If there are fewer preterminals than
				// terminals, next throws.
				Iterator<String> it = tags.iterator();
				for (String w : words) {
					String cat = it.next();
					seq.add(new TaggedElement(w, new Tag(cat, tagset)));
				}

				return new Sentence<TaggedElement>(seq);
			}

			@Override
			public void remove() {
			}

		};
	}
}

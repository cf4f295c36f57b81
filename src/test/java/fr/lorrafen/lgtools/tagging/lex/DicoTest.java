/*
 * Loads the same UTF-16 dictionary as a list and as a tree. lookup takes a start index and the
 * tokens, and the match end is inclusive, so pomme de terre starting at index 1 ends at 3. The
 * optional third argument bounds the unit length in tokens: 3 admits the three-token unit and 2
 * does not.
 */
package fr.lorrafen.lgtools.tagging.lex;

import static fr.lorrafen.lgtools.TestFiles.resource;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DicoTest {

	@Test
	public void utf16DictionariesAreConvertedAndTreeDicoFindsCompounds() throws Exception {
		Tagset tagset = new Tagset(resource("lex/dela.tgt"));
		List<String> words = new ArrayList<String>();
		for (LexicalEntry e : new ListDico(resource("lex/dela.dic"), tagset, LexicalEntryParser.UNITEX_LEXICAL_ENTRY_PARSER, "French", false))
			words.add(e.getWord());
		// Entries keep dictionary order, and duplicates are kept, so rouge appears twice.
		assertEquals("[pomme de terre, chaise longue, rouge, rouge, manger, coffre-fort]", words.toString());

		TreeDico dico = new TreeDico(resource("lex/dela.dic"), tagset, LexicalEntryParser.UNITEX_LEXICAL_ENTRY_PARSER, "French", false);
		List<LookupMatch> matches = dico.lookup(1, Arrays.asList("une", "pomme", "de", "terre", "rouge"));
		assertEquals(1, matches.size());
		assertEquals(3, matches.get(0).getEndPosition());
		assertEquals("pomme de terre", matches.get(0).getTags().iterator().next().getWord());
		// A unit longer than the maximal length is not found, even when no shorter one ends there.
		assertEquals(0, dico.lookup(1, Arrays.asList("une", "pomme", "de", "terre", "rouge"), 2).size());
		assertEquals(1, dico.lookup(1, Arrays.asList("une", "pomme", "de", "terre", "rouge"), 3).size());
	}

	@Test
	public void aTagWithoutCategoriesPrintsAsEmpty() throws Exception {
		assertEquals("", new Tag(new Tagset(resource("lex/dela.tgt"))).toString());
	}
}

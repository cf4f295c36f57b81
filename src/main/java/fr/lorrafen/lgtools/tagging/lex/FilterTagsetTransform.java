package fr.lorrafen.lgtools.tagging.lex;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * This class acts as a filter ignoring other tags (POS for instance).
 */
public class FilterTagsetTransform implements TagsetTransform {

	/**
	 * The list always holds at least one type, since the constructor requires the first.
	 */
	private final List<String> types = new LinkedList<String>();

	public FilterTagsetTransform(String type, String... types) {
		this.types.add(type);
		for (String t : types) {
			this.types.add(t);
		}
	}
	
	/**
	 * Only conserve defined categories at instantiation
	 * If there is no such categories in a tag, exception is launched
	 */
	@Override
	public Collection<Tag> convert(final Tag tag) {
		final Set<String> set = new HashSet<String>();
		for (String type : types) {
			set.addAll(tag.getCategories(type));
		}
		// The kept categories are the union over all listed types, without duplicates. A tag with
		// none of them throws rather than yielding an empty result; success always gives exactly
		// one tag in the source tag's tagset.
		if (set.isEmpty()) {
			throw new RuntimeException("Tag "+tag+" cannot be converted with respect to defined transform!");
		} else {
			final Tag t = new Tag(tag.getTagset());
			for (String c : set) {
				t.addCat(c);
			}
			final Collection<Tag> coll = new LinkedList<Tag>();
			coll.add(t);
			return coll;
		}
	}
}

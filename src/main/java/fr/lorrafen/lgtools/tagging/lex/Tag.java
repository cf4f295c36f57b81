package fr.lorrafen.lgtools.tagging.lex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * A tag encapsulates an aggregation of categories. Why is a tag encapsulated ?
 * First, we put a public view to user. Moreover, it provides utility methods
 * which cannot be possible directly into Set of String (like contains).
 * 
 * A tag is composed of multiple part (POS, number, sex etc.). A tag is defined for and associated to
 * one tagset. Which part is necessary or not depends on the tagset.
 */
public class Tag {
	private final Set<String> categories = new HashSet<String>();
	private final Tagset tagset;
	
	public Tag(final Tagset tagset) {
		this.tagset = tagset;
	}
	
	public Tag(final String cat, final Tagset tagset) {
		this.tagset = tagset;
		addCat(cat);
	}
	
	public Tag(final Tag t) {
		this.tagset = t.tagset; 
		categories.addAll(t.categories);
	}
	
	/**
	 * An unknown category throws in strict mode and is silently dropped in flexible mode.
	 */
	public void addCat(final String cat, final boolean isFlexible) {
		if (tagset.containsCat(cat)) {
			categories.add(cat);
		} else {
			if (!isFlexible)
				throw new RuntimeException("Error: category " + cat
						+ " is not defined in tagset!");				
		}		
	}
	
	public void addCat(final String cat)  {
		addCat(cat, false);
	}
	
	public void addCats(final Collection<String> cats) {
		for (String c : cats) {
			addCat(c);
		}
	}
		
	/**
	 * This is a subset test, so an empty tag is contained in every tag.
	 */
	public boolean contains(final Tag t) {
		return categories.containsAll(t.categories);
	}
	
	/**
	 * Returns the value of categories of this tag element. For instance,
	 * if tag is noun+fem+sg, then {@code getValue("POS")} will return noun,
	 * {@code getValue("GEN")} will return fem and {@code getValue("NBR")} will return
	 * sg.
	 * 
	 * Parameter type cannot be null
	 * @param type The type to get
	 * @return The resulting type
	 */
	public String getValue(final String type) {
		// Categories come from a hash set, so the join order is unspecified. If the tag has no
		// category of that type, the result is "".
		String value = "";
		boolean start = true;
		for (String cat : getCategories(type)) {
			if (start) {
				start = false;
			} else {
				value += "+";
			}
			value += cat;
		}
		return value;
	}
	
	public String getValue() {	
		final LinkedList<String> list = new LinkedList<String>(categories);
		// Sorting makes the output stable; for example, {sg, noun, fem} gives "fem+noun+sg" before
		// the tagset's printable mapping is applied.
		Collections.sort(list);
		
		String res = "";
		for (String c : list) {
			res += "+" + c;
		}
		return tagset.getPrintable(res.isEmpty() ? res : res.substring("+".length()));
	}
	
	public Tagset getTagset() {
		return tagset;
	}
	
	@Override
	public boolean equals(final Object o) {
		if (o instanceof Tag) {
			final Tag t = ((Tag) o);
			// Only categories are compared; the tagset is ignored.
			return t.categories.containsAll(this.categories) && this.categories.containsAll(t.categories);
		} else
			return false;
	}

	@Override
	public int hashCode() {
		return categories.hashCode();
	}

	/**
	 * Returns a collection of categories contained in this tag. Only
	 * categories belonging to the provided type will be enumerated.
	 * 
	 * Parameter type cannot be null
	 * @param type the type of desired category.
	 * @return the collection of category within this tag.
	 */
	public Collection<String> getCategories(final String type) {
		Set<String> set = tagset.getCats(type);
		// This returns a new set that callers may modify; getCategories() without a type returns
		// the live set instead.
		final HashSet<String> res = new HashSet<String>(categories);
		res.retainAll(set);
		return res;
	}
	
	public Collection<String> getCategories() {
		return categories;
	}
	
	public boolean isConform() {
		for (String type : tagset.getMandatoryTypes()) {
			// The first missing mandatory type throws, so this never returns false.
			if ("".equals(getValue(type))) {
				throw new RuntimeException("Tag "+this+" should contain a "+type+" category!!");
			}
		}
		return true;
	}
	
	public Tag copy() {
		// Unlike the copy constructor, this re-adds every category through the tagset check.
		final Tag tag = new Tag(getTagset());
		tag.addCats(getCategories());
		return tag;
	}
		
	@Override
	public String toString() {
		return getValue();
	}
}

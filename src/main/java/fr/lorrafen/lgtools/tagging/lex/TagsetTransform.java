package fr.lorrafen.lgtools.tagging.lex;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Transforms a tag into other tags; NONE returns the unchanged tag
 */
public interface TagsetTransform {
	
	
	/**
	 * Identity transform: it returns a new one-element list holding the same tag object.
	 */
	public static final TagsetTransform NONE=new TagsetTransform() {

		@Override
		public Collection<Tag> convert(final Tag tag) {
			final Collection<Tag> list = new LinkedList<Tag>();
			list.add(tag);
			return list;
		}
			
	};
	
	
	/**
	 * 
	 * @param tag The tag to convert
	 */
	Collection<Tag> convert(Tag tag);

}

/*
 * A Tagset with empty maps that accepts any category: each one counts as known and of type POS,
 * every type is mandatory, and printable forms are the tag itself. The methods that list types or
 * categories throw.
 */
package fr.lorrafen.lgtools.tagging.lex;

import java.util.Set;

public class UndefinedFlexibleTagset extends Tagset {

	@Override
	public boolean containsCat(final String cat) {
		return true;
	}

	@Override
	public Set<String> getCats(final String type) {
		throw new RuntimeException("Method not implemented !!");
	}

	@Override
	public Set<String> getMandatoryTypes() {
		throw new RuntimeException("Method not implemented !!");
	}

	@Override
	public String getPrintable(final String t) {
		return t;
	}

	@Override
	public String getType(final String cat) {
		return POS;
	}

	@Override
	public Set<String> getTypes() {
		throw new RuntimeException("Method not implemented !!");
	}

	@Override
	public boolean isMandatory(final String type) {
		return true;
	}

}

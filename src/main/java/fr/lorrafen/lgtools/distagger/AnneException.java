/*
 * Checked exception with a message, thrown by AnneConfiguration when a configuration line is
 * malformed.
 */
package fr.lorrafen.lgtools.distagger;

public class AnneException extends Exception {

	private static final long serialVersionUID = 1L;

	public AnneException(String m) {
		super(m);
	}
}

/*
 * An empty entry point: running it does nothing.
 */
package fr.lorrafen.lgtools.parsing;

public class Test {

	public static void main(String[] args) throws Exception{
	}
	
}

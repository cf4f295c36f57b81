package fr.lorrafen.lgtools.test;

/**
 * The four operations of Java's int arithmetic, as FourOpTest checks them.
 */
public class FourOp {

	public int add(int a, int b) {
		return a + b;
	}

	public int sub(int a, int b) {
		return a - b;
	}

	public int mul(int a, int b) {
		return a * b;
	}

	public int div(int a, int b) {
		return a / b;
	}
}

/*
 * Checks FourOp's add, sub, mul and div against Java's own int operators on a = 5 and b = 12.
 * Integer division makes the expected quotient 0.
 */
package fr.lorrafen.lgtools.test;

import junit.framework.TestCase;

import org.junit.Test;

public class FourOpTest extends TestCase{

FourOp simpleCalculator = new FourOp();
int a = 5, b = 12;
@Test
public void testAdd() {
	int result = a + b;
	assertEquals(result, simpleCalculator.add(a, b));
}

@Test
public void testSub() {
	int result = a - b;
	assertEquals(result, simpleCalculator.sub(a, b));
}

@Test
public void testMul() {
	int result = a * b;
	assertEquals(result, simpleCalculator.mul(a, b));
}

@Test
public void testDiv() {
	int result = a / b;
	assertEquals(result, simpleCalculator.div(a, b));
}

}

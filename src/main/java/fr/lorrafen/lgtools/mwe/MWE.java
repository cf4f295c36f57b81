/*
 * Represents a multiword expression as an ordered list of MWEConstituent objects, which are
 * appended with add and read by index; toString prints the list.
 */
package fr.lorrafen.lgtools.mwe;

import java.util.ArrayList;
import java.util.List;

public class MWE {

    private final List<MWEConstituent> constituents = new ArrayList<MWEConstituent>();

    public List<MWEConstituent> getConstituents() {
	return constituents;
    }

    public MWEConstituent get(int index) {
	return constituents.get(index);
    }
    
    public boolean add(MWEConstituent e) {
	return constituents.add(e);
    }

    @Override
    public String toString() {
	return constituents.toString();
    }

}

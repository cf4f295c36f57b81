package fr.lorrafen.lgtools.distagger;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory that can produce new Disfluencies.
 */
public class DisfluencyFactory {

	/**
	 * Create a disfluency of type EUH with the tag at pos in tags.
	 * 
	 * @param pos
	 * @param tags
	 * @param parent
	 * @return a disfluncy of type EUH
	 */
	public static Disfluency createEuhDisfluency(int pos, List<AnneTag> tags, Slot parent) {
		List<AnneTag> rm = new ArrayList<AnneTag>();
		// pos is both the index in tags and the disfluency's position. The repair stays null.
		rm.add(tags.get(pos));

		return new Disfluency(pos, Operation.EUH, rm, null, parent);
	}

	/**
	 * Create a disfluency of a the given type from the refs in t.
	 * 
	 * @param pos index of start in t
	 * @param type type of the disfluency
	 * @param t list of reference
	 * @param tags the words list
	 * @param limit index of the end of the rm
	 * @param limit2 index of the end of the rr
	 *  
	 * @return the disfluency
	 */
	public static Disfluency createDisfluency(int pos, Operation type,
			List<Integer> t, 
			List<AnneTag> tags,
			int limit, int limit2,
			Slot parent) {
		List<AnneTag> rm = new ArrayList<AnneTag>();
		List<AnneTag> rr = new ArrayList<AnneTag>();

		// t maps sequence indexes to tag positions; rm takes t[pos..limit) and rr takes
		// t[limit..limit2). With t = [7, 8, 9], pos 0, limit 2 and limit2 3, rm holds tags 7 and 8
		// and rr holds tag 9.
		for (int i = pos; i<limit; i++){
			rm.add(tags.get(t.get(i)));
		}

		for (int i = limit; i<limit2; i++){
			rr.add(tags.get(t.get(i)));
		}

		// The position is t.get(pos), 7 in that example, not pos. If limit equals limit2, rr is
		// empty rather than null.
		return new Disfluency(t.get(pos), type, rm, rr, parent);
	}
}

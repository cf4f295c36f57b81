/*
 * Turns tags into the Elag text form through the visitor pattern. Each top-level write returns a
 * fragment starting with a space, or null for a tag that produces nothing. Tags inside a
 * disfluency sequence go through the inner writer instead, which returns bare text without braces,
 * so the sequence can join them into one braced group.
 */
package fr.lorrafen.lgtools.distagger;

/**
 * This class is used to produce the distagger format
 * for Elag.
 * 
 * Disfluency sequence are a bit different in what we produce:
 * the tags inside a sequence are written with a dedicated writer.
 * 
 */
public class AnneTagWriterForElag implements AnneTagWriter {

	/**
	 * Returns null for tags to drop; the sequence writer skips those.
	 */
	private final AnneTagWriter tagWriterInDisfluency = 
		new AnneTagWriter() {

			@Override
			public String write(Word w) {
				return w.getForm();
			}

			@Override
			public String write(Meta m) {
				return m.getValue();
			}

			@Override
			public String write(Disfluency dis) {
				return null;
			}

			@Override
			public String write(EndOverlapping eover) {
				if (!eover.getOrigin().equals(""))
					return "-|";
				
				return null;
			}

			@Override
			public String write(BackRefOverlapping brover) {
				return null;
			}

			@Override
			public String write(RefOverlapping rover) {
				String res = "|-";
				// An internal overlap gives "|-" alone; otherwise refs 3 and 5 give "|-@3@5".
				if (rover.isInternal()) {
					return res;
				}
				
				for (int i : rover.getRefs())
					res += "@" + i;
				
				return res;
			}

			@Override
			public String write(DisfluencySeq ds) {
				return null;
			}
		};
	
	public String write(Word w) {
		return " " + w.getValue();
	}
	
	public String write(Meta m) {
		String val = m.getForm();
		
		if (val == null)
			return null;
		
		String s = "{" + val + ",.IGN+" + m.getType() + "}";

		// For the form "//", the braced group is followed by " {S}" and a newline.
		if ((val.equals("//")) || (val.equals("(silence)")))
			s += " {S}\n";

		return " " + s;
	}
	
	public String write(Disfluency dis) {
		String rm = "";
		
		// Iterating the disfluency reads the slot tags from its position up to the repair start;
		// values "le" and "la" give "le la" once the leading space is cut.
		for (AnneTag t : dis)
			rm += " " + t.getValue();
		
		rm = rm.substring(1, rm.length());

		return " {" + rm + ",.IGN+" + dis.getType() + "}";
	}
	
	public String write(EndOverlapping eover) {
		if (!eover.getOrigin().equals(""))
			return " {-|,.IGN+overEnd}";
		
		return null;
	}
	
	public String write(BackRefOverlapping brover) {
		return null;
	}
	
	public String write(RefOverlapping rover) {
		String s = "";
		
		if (!rover.isInternal()) {
			for (int i : rover.getRefs())
				s += " @" + i;
			
			// Cuts the first space: refs 3 and 5 give " {|-@3 @5,.IGN+over}".
			s = s.substring(1, s.length());
		}
		
		return " {|-" + s + ",.IGN+over}";
	}
	
	public String write(DisfluencySeq ds) {
		String res = "";
		
		for (AnneTag t : ds) {
			// Every child goes through the inner writer; null results are left out of the joined
			// text.
			String s = t.write(tagWriterInDisfluency);
			if (s != null)
				res += " " + s;
		}
		
		res = res.substring(1, res.length());
		
		return " {" + res + ",.IGN+" + ds.getType() + "}";
	}
}

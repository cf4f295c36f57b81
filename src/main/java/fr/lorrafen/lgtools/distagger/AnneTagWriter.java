package fr.lorrafen.lgtools.distagger;

/**
 * The goal of this interface is to provide standardize methods for
 * producing subconfiguration of files. It inspired by the Visitor Pattern.
 * This interface is used by the {@link AnneTag#write(AnneTagWriter)}
 *  method to produce the distagger format.
 */
public interface AnneTagWriter {
	/**
	 * One overload per tag kind. A null result means the tag adds nothing; AnneTagWriterForElag
	 * skips such results inside sequences.
	 */
	public String write(Word w);
	public String write(Meta m);
	public String write(Disfluency dis);
	public String write(EndOverlapping eover);
	public String write(BackRefOverlapping brover);
	public String write(RefOverlapping rover);
	public String write(DisfluencySeq ds);
}

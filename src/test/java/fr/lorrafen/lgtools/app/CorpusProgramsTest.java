/*
 * Runs the corpus programs on small test resources and checks their text output, either exactly or
 * by prefix. MultiTaggedTextCreator is checked through its captured standard output.
 * LatticeCreator is checked through a temporary file that each run overwrites, once without and
 * once with a gold file. EaclHybrid2012 takes no arguments, so it is fed and read through fixed
 * absolute files.
 */
package fr.lorrafen.lgtools.app;

import static fr.lorrafen.lgtools.TestFiles.read;
import static fr.lorrafen.lgtools.TestFiles.resource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.Test;

import fr.lorrafen.lgtools.TestFiles;

public class CorpusProgramsTest {

	@Test
	public void multiTaggedTextCreatorListsTheTagsOfEachToken() throws Exception {
		String out = TestFiles.stdout(() -> MultiTaggedTextCreator.main(new String[] { "-n", "2",
				"-t", resource("corpus/tagset.tgt"), "-i", resource("corpus/nbest.tt"),
				"-l", resource("corpus/tagged.tt"), "-k", resource("corpus/known.txt") }));
		// A token's two tags may print in either order, so both orders are folded into one before
		// the comparison.
		assertEquals("la ( ) pomme ( NC XXNC ) de ( P XXP ) terre ( NC XXNC ) cuit ( )\nil ( ) mange ( )\n",
				out.replace("( XXNC NC )", "( NC XXNC )").replace("( XXP P )", "( P XXP )"));
	}

	@Test
	public void latticeCreatorKeepsTheArcsOfThePathClosestToTheGold() throws Exception {
		File out = File.createTempFile("lattice", ".txt");
		// These arguments are shared by both runs (two-best input, ALL labels); each run appends
		// its own output options.
		String[] common = { "-n", "2", "-l", "ALL", "-t", resource("corpus/tagset.tgt"), "-i", resource("corpus/nbest.tt") };
		LatticeCreator.main(concat(common, "-o", out.getPath()));
		String lattice = read(out.getPath());
		assertTrue(lattice.startsWith("0 1 la DET\n1 4 pomme_de_terre NC\n"));
		assertTrue(lattice.contains("1 2 pomme NC\n2 3 de P\n3 4 terre NC\n4 5 cuit V\n\n"));
		// With the gold file in format jl, one path per sentence remains: pomme_de_terre is kept
		// and its single-word pieces are gone.
		LatticeCreator.main(concat(common, "-g", resource("corpus/lattice-gold.tt"), "-f", "jl", "-o", out.getPath()));
		assertEquals("0 1 la ( DET )\n1 4 pomme_de_terre ( NC )\n4 5 cuit ( V )\n\n0 1 il ( CLS )\n1 2 mange ( V )\n\n",
				read(out.getPath()));
	}

	@Test
	public void latticeCreatorTagsOnlyMultiwordArcsWithMweAndKeepsEmptyArcs() throws Exception {
		File out = File.createTempFile("lattice", ".txt");
		LatticeCreator.main(new String[] { "-n", "2", "-l", "MWE", "-t", resource("corpus/tagset.tgt"), "-i", resource("corpus/nbest.tt"), "-o", out.getPath() });
		assertTrue(read(out.getPath()).startsWith("0 1 la\n1 4 pomme_de_terre NC\n1 2 pomme\n2 3 de\n3 4 terre\n4 5 cuit\n\n"));
		LatticeCreator.main(new String[] { "-n", "2", "-l", "MWE", "-t", resource("corpus/tagset.tgt"), "-i", resource("corpus/nbest.tt"), "-g", resource("corpus/lattice-gold.tt"), "-f", "jl", "-o", out.getPath() });
		assertEquals("0 1 la\n1 4 pomme_de_terre ( NC )\n4 5 cuit\n\n0 1 il\n1 2 mange\n\n", read(out.getPath()));
		File input = File.createTempFile("empty", ".tt");
		// A token tagged $EMPTY$ must still get its arc, printed with no tag, as the assertion
		// below checks.
		Files.write(input.toPath(), "euh\t$EMPTY$\nil\tCLS\n\n".getBytes("UTF-8"));
		LatticeCreator.main(new String[] { "-n", "1", "-l", "ALL", "-t", resource("corpus/tagset.tgt"), "-i", input.getPath(), "-o", out.getPath() });
		assertEquals("0 1 euh\n1 2 il CLS\n\n", read(out.getPath()));
	}

	/**
	 * Joins two argument arrays; TreebankProgramsTest uses it as well.
	 */
	static String[] concat(String[] a, String... b) {
		String[] res = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, res, a.length, b.length);
		return res;
	}

	@Test
	public void eaclHybridPutsEachSpUnderRootAsSent() throws Exception {
		// EaclHybrid2012 reads its input from this fixed file and writes a fixed file under /tmp,
		// so the resource is copied in first.
		File input = new File("/home/ladl/jdoe/data/gen/corpus/english/susanne/all.mrg");
		input.getParentFile().mkdirs();
		Files.copy(new File(resource("corpus/susanne.mrg")).toPath(), input.toPath(), StandardCopyOption.REPLACE_EXISTING);
		EaclHybrid2012.main(new String[0]);
		assertEquals("( (SENT (NP (N John)) (VP (V runs))) )\n( (SENT (NP (N Mary)) (VP (V sleeps))) )\n", read("/tmp/out.txt"));
	}
}

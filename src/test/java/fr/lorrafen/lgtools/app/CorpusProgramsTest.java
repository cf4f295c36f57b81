package fr.lorrafen.lgtools.app;

import static fr.lorrafen.lgtools.TestFiles.read;
import static fr.lorrafen.lgtools.TestFiles.resource;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

import fr.lorrafen.lgtools.TestFiles;

public class CorpusProgramsTest {

	@Test
	public void multiTaggedTextCreatorListsTheTagsOfEachToken() throws Exception {
		String out = TestFiles.stdout(() -> MultiTaggedTextCreator.main(new String[] { "-n", "2",
				"-t", resource("corpus/tagset.tgt"), "-i", resource("corpus/nbest.tt"),
				"-l", resource("corpus/tagged.tt"), "-k", resource("corpus/known.txt") }));
		assertEquals("la ( ) pomme ( NC XXNC ) de ( P XXP ) terre ( NC XXNC ) cuit ( )\nil ( ) mange ( )\n",
				out.replace("( XXNC NC )", "( NC XXNC )").replace("( XXP P )", "( P XXP )"));
	}

	@Test
	public void eaclHybridPutsEachSpUnderRootAsSent() throws Exception {
		File input = new File("/home/ladl/jdoe/data/gen/corpus/english/susanne/all.mrg");
		input.getParentFile().mkdirs();
		Files.copy(new File(resource("corpus/susanne.mrg")).toPath(), input.toPath(), StandardCopyOption.REPLACE_EXISTING);
		EaclHybrid2012.main(new String[0]);
		assertEquals("( (SENT (NP (N John)) (VP (V runs))) )\n( (SENT (NP (N Mary)) (VP (V sleeps))) )\n", read("/tmp/out.txt"));
	}
}

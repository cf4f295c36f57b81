package fr.lorrafen.lgtools.tagging.nlp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import fr.lorrafen.lgtools.utils.LGToolsProcess;

/**
 * External programs that write much on the stream that is not read do not block.
 */
public class ExternalProcessTest {
	// More than a pipe holds (64 KiB), as spaces.
	static final String NOISE = "head -c 70000 /dev/zero | tr '\\0' ' '";

	@Test(timeout = 20000)
	public void aProgramWritingMuchOnItsErrorStreamEnds() throws Exception {
		LGToolsProcess.exec(new String[] { "sh", "-c", NOISE + " >&2; echo done" });
		ExecInfo info = new CRFPPProcess("crfpp").exec(new String[] { "sh", "-c", NOISE + " >&2; echo 'nb labels: 3'" }, false);
		assertEquals(3, info.getLabelCount());
	}
}

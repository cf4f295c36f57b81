package fr.lorrafen.lgtools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Shared helpers of the tests: the test data folder, file contents and a program's standard output.
 */
public class TestFiles {

	public interface Program {
		void run() throws Exception;
	}

	public static String resource(String path) {
		return new File("src/test/resources", path).getAbsolutePath();
	}

	public static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * What the program prints on the standard output (which it may close).
	 */
	public static String stdout(Program program) throws Exception {
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			program.run();
		} finally {
			System.setOut(saved);
		}
		return out.toString("UTF-8");
	}
}

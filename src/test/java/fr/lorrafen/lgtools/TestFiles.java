package fr.lorrafen.lgtools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared helpers of the tests: the test data folder, file contents and a program's standard output.
 */
public class TestFiles {

	public interface Program {
		void run() throws Exception;
	}

	/**
	 * Runs the main class in a new JVM with the tests' class path, in the given folder; returns
	 * its exit status, then what it printed on the standard output and on the standard error.
	 */
	public static String[] java(File dir, String mainClass, String... args) throws Exception {
		return java(null, dir, mainClass, args);
	}

	/**
	 * The same, with LGTAGGER_PATH set to lgtaggerPath.
	 */
	public static String[] java(String lgtaggerPath, File dir, String mainClass, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList("java", "-cp", System.getProperty("java.class.path"), mainClass));
		command.addAll(Arrays.asList(args));
		File out = File.createTempFile("out", ".txt");
		File err = File.createTempFile("err", ".txt");
		ProcessBuilder builder = new ProcessBuilder(command).directory(dir).redirectOutput(out).redirectError(err);
		if (lgtaggerPath != null)
			builder.environment().put("LGTAGGER_PATH", lgtaggerPath);
		Process p = builder.start();
		return new String[] { "" + p.waitFor(), read(out.getPath()), read(err.getPath()) };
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

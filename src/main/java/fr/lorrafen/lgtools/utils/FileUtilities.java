package fr.lorrafen.lgtools.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * File helpers shared by the programs.
 */
public class FileUtilities {

	/**
	 * Creates the directory and its missing parents.
	 */
	public static void createDir(String path) {
		new File(path).mkdirs();
	}

	public static void copy(String from, String to) throws IOException {
		Files.copy(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * The lines of a UTF-8 file.
	 */
	public static List<String> loadList(String path) throws IOException {
		return Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
	}
}

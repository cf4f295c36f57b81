/*
 * Holds the files chosen for a run (a list of text files and five single files) and keeps a dirty
 * flag in step with them. Each setter and text-list change notifies the registered listeners
 * through the fire methods, which also set or reset toBeSaved, so isToBeSaved reports unsaved
 * edits. load parses a UTF-8 text file with one KEY;path line per single file plus a TEXTS line
 * listing any number of paths. write emits the same format, so a saved file can be read back.
 */
package fr.lorrafen.lgtools.distagger;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to load, save and manage the informations 
 * given by the user. Those informations can then be used by 
 * the front end.
 * 
 * This class may notify {@link ConfigListener}.
 *
 */
public class AnneConfiguration {

	private File config;
	/**
	 * Listeners are notified in registration order; no method of this class removes one.
	 */
	private List<ConfigListener> listeners = new ArrayList<ConfigListener>();

	private List<File> texts = new ArrayList<File>();
	private File euh;
	private File meta;
	private File classes;
	private File inserts;
	private File outDir;
	/**
	 * Becomes true after any configChanged event; loaded, saved and cleaned events reset it to
	 * false.
	 */
	private boolean toBeSaved = false;

	private static final String EUH = "EUH";
	private static final String CLASSES = "CLASSES";
	private static final String INSERTS = "INSERTS";
	private static final String OUT = "OUT";
	private static final String TEXTS = "TEXTS";
	private static final String META = "META";

	public AnneConfiguration() {
		super();
		
		// No listener can be registered yet, so this call only leaves toBeSaved false.
		fireConfigCleaned();
	}

	/**
	 * Load the configuration.
	 * 
	 * @param configFilename the config's filename
	 * @throws IOException
	 * @throws AnneException
	 */
	public void load(String configFilename) throws IOException, AnneException {
		// Set before parsing, so the new file is kept even when parsing throws.
		config = new File(configFilename);

		loadConfigurationFile(configFilename);

		// Each setter called while parsing marks the config changed; this final event resets
		// toBeSaved, so a freshly loaded config counts as saved.
		fireConfigLoaded();
	}

	private void loadConfigurationFile(String filename) throws IOException,
			AnneException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(filename), "UTF-8"));

		try {
			String s;
			while ((s = reader.readLine()) != null) {
				// split drops trailing empty fields: "EUH;a.txt" gives two fields, an empty line
				// gives one field and fails the length check below, and a line of only semicolons
				// gives none and is skipped.
				String[] tab = s.split(";");
				if (tab.length > 0) {
					String name = tab[0];
					if (name.equals(TEXTS)) {
						for (int i = 1; i < tab.length; i++) {
							// Paths are appended to the texts already held; a TEXTS line with no
							// paths adds nothing.
							add(new File(tab[i]));
						}

						continue;
					}

					// Any other line needs exactly a key and one path; a path containing a
					// semicolon yields more fields and throws.
					if (tab.length != 2)
						throw new AnneException("Configuration in " + filename
								+ " is not in good format.");
					File val = new File(tab[1]);

					// A key matching none of the five constants is ignored without error.
					if (name.equals(EUH))
						setEuh(val);
					if (name.equals(CLASSES))
						setClasses(val);
					if (name.equals(OUT))
						setOutDir(val);
					if (name.equals(INSERTS))
						setInserts(val);
					if (name.equals(META))
						setMeta(val);

				}
			}
		} finally {
			reader.close();
		}
	}

	public void addConfigListener(ConfigListener l) {
		listeners.add(l);
	}

	// Methods for notifying the listeners
	protected void fireConfigChanged() {
		// The flag is updated before notifying, so listeners that query isToBeSaved see the new
		// state.
		toBeSaved = true;
		for (ConfigListener l : listeners) {
			l.configChanged();
		}
	}

	protected void fireConfigCleaned() {
		toBeSaved = false;
		for (ConfigListener l : listeners) {
			l.configCleaned();
		}
	}

	protected void fireConfigLoaded() {
		toBeSaved = false;
		for (ConfigListener l : listeners) {
			l.configLoaded();
		}
	}

	protected void fireConfigSaved() {
		toBeSaved = false;
		for (ConfigListener l : listeners) {
			l.configSaved();
		}
	}

	public boolean isToBeSaved() {
		return toBeSaved;
	}

	// Accessors and mutators
	public File getClasses() {
		return classes;
	}

	public void setClasses(File classes) {
		this.classes = classes;

		fireConfigChanged();
	}

	public File getConfig() {
		return config;
	}

	public void setConfig(File config) {
		// Unlike the other setters, this fires no event and leaves toBeSaved unchanged.
		this.config = config;
	}

	public File getEuh() {
		return euh;
	}

	public void setEuh(File euh) {
		this.euh = euh;

		fireConfigChanged();
	}

	public File getInserts() {
		return inserts;
	}

	public void setInserts(File inserts) {
		this.inserts = inserts;

		fireConfigChanged();
	}

	public File getMeta() {
		return meta;
	}

	public void setMeta(File meta) {
		this.meta = meta;

		fireConfigChanged();
	}

	public List<File> getTexts() {
		// The live list is returned; changes made through it fire no event.
		return texts;
	}

	public File getOutDir() {
		return outDir;
	}

	public void setOutDir(File outDir) {
		this.outDir = outDir;

		fireConfigChanged();
	}

	public void add(File e) {
		texts.add(e);

		fireConfigChanged();
	}

	public void remove(int index) {
		texts.remove(index);

		fireConfigChanged();
	}

	public void clear() {
		// Only the text list is emptied; the single files keep their values, yet toBeSaved becomes
		// false.
		for (int i = texts.size()-1; i >= 0; i--) {
			texts.remove(i);
		}

		fireConfigCleaned();
	}

	// Save functions
	/**
	 * Save the configuration into a file.
	 * 
	 * @param filename the filename (including extension)
	 * @throws IOException 
	 */
	public void save(String filename) throws IOException {
		// The file is written first, so if writing throws, the config file and the saved state
		// stay as they were.
		write(filename);

		setConfig(new File(filename));

		fireConfigSaved();
	}

	/**
	 * Write the configuration into a file.
	 * 
	 * @param filename the filename (including extension)
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void write(String filename) throws FileNotFoundException,
			IOException {
		OutputStream out = new BufferedOutputStream(new FileOutputStream(filename));
		try {
			write(out);
		} finally {
			out.close();
		}
	}

	/**
	 * Write the configuration into System.out
	 * 
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void write() throws FileNotFoundException, IOException {
		write(new BufferedOutputStream(System.out));
	}

	private void write(OutputStream out) throws IOException {
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out,
				"UTF-8"));

		// Unset files are skipped; each File is written as its toString path, which load turns
		// back into a File.
		if (getEuh() != null)
			writer.append(EUH + ";" + getEuh() + "\n");
		if (getClasses() != null)
			writer.append(CLASSES + ";" + getClasses() + "\n");
		if (getOutDir() != null)
			writer.append(OUT + ";" + getOutDir() + "\n");
		if (getInserts() != null)
			writer.append(INSERTS + ";" + getInserts() + "\n");
		if (getMeta() != null)
			writer.append(META + ";" + getMeta() + "\n");

		// The TEXTS line is always written, even with no texts; a lone TEXTS line loads back to an
		// empty list.
		writer.append(TEXTS);
		for (File f : getTexts()) {
			writer.append(";" + f);
		}
		writer.append("\n");

		// Flushed, not closed: the caller closes its file, and System.out stays open.
		writer.flush();
	}

}

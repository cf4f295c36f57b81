package fr.lorrafen.lgtools.tagging;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The environment of a training: the corpora, the temporary files and the CRF templates.
 */
public class TrainEnvironment extends TaggingEnvironment {

	/**
	 * The temp files of a training are in a folder of their own, deleted at exit after them.
	 */
	private final String tempPathPrefix = Files.createTempDirectory("lgtagger").resolve("lgtagger").toString();

	public TrainEnvironment(LGTaggerParameters parameters) throws IOException {
		super(parameters);
		new File(tempPathPrefix).getParentFile().deleteOnExit();
	}

	public boolean isWithLexiconProjection() {
		return getParameters().isWithProjection();
	}

	public String getConfigFilename() {
		return getParameters().getConfig();
	}

	/**
	 * The reference corpus, also the prefix of its optional .tagged and .parsed versions.
	 */
	public String getRefCorpus() {
		return getParameters().getRef();
	}

	public String getDevPath() {
		return getParameters().getDevPath();
	}

	public String getAdditionalCorpusPath() {
		return getParameters().getAdditionalCorpusPath();
	}

	public String getTempPathPrefix() {
		return tempPathPrefix;
	}

	public int getNthreads() {
		return getParameters().getNthreads();
	}

	public void generateCRFTemplates(String filename, boolean withBigrams) throws IOException {
		getConfig().generateCRFTemplates(filename, withBigrams);
	}
}

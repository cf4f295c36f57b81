/*
 * Bundles the tagger parameters with the configuration file they point to, and passes most
 * parameter reads straight through. The configuration is loaded once in the constructor. The CRF
 * process is built once per environment and shared by every getCrfProcess call, while each Unitex
 * request builds a new process.
 */
package fr.lorrafen.lgtools.tagging;

import fr.lorrafen.lgtools.tagging.impl.Utils;
import fr.lorrafen.lgtools.tagging.lex.InternalTagset;
import fr.lorrafen.lgtools.tagging.nlp.CRFPPProcess;
import fr.lorrafen.lgtools.tagging.nlp.CRFProcess;
import fr.lorrafen.lgtools.tagging.nlp.UnitexProcess;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The parameters of a tagger and the configuration they name: the configuration file when one is
 * given (training), else the model's own (model.cfg).
 */
public class TaggingEnvironment {

	private final LGTaggerParameters parameters;
	private final LGTaggerConfig config;
	private final CRFProcess crfProcess = new CRFPPProcess(LGTaggerConstants.LGTAGGER_CRFPP_PATH);

	public TaggingEnvironment(LGTaggerParameters parameters) throws IOException {
		this.parameters = parameters;
		// An explicit configuration file wins; otherwise, for model "fr", the file read is
		// "fr.cfg".
		String configFile = parameters.getConfig() != null ? parameters.getConfig() : parameters.getModel() + ".cfg";
		// The segmentation switch is handed to the configuration as it is read.
		this.config = new LGTaggerConfig(configFile, parameters.isTaggingWithMWSegmentation());
	}

	public LGTaggerParameters getParameters() {
		return parameters;
	}

	public LGTaggerConfig getConfig() {
		return config;
	}

	/**
	 * The dictionaries given with the parameters (none when not given).
	 */
	public List<String> getAdditionalResources() {
		// A null list from the parameters becomes an empty one, so callers can iterate and addAll
		// without a null check.
		List<String> res = parameters.getAdditionalResources();
		return res == null ? Collections.<String>emptyList() : res;
	}

	/**
	 * The configuration's dictionaries, then those given with the parameters.
	 */
	public List<String> getResources() {
		// Copied into a new list so that adding the extra dictionaries leaves the configuration's
		// own list unchanged; for configuration [a] and extra [b] the result is [a, b].
		List<String> res = new LinkedList<String>(config.getResources());
		res.addAll(getAdditionalResources());
		return res;
	}

	public UnitexProcess getUnitexProcess() {
		return Utils.createUnitexProcess();
	}

	public CRFProcess getCrfProcess() {
		return crfProcess;
	}

	public InternalTagset getTagset() {
		return config.getTagset();
	}

	/**
	 * The same object as getTagset: both return the configuration's tagset.
	 */
	public InternalTagset getInternalTagset() {
		return getTagset();
	}

	public String getModelPath() {
		return parameters.getModel();
	}

	public String getMethod() {
		return parameters.getMethod();
	}

	/**
	 * For command-line parameters, false only when -t was given.
	 */
	public boolean isSegmented() {
		return parameters.isSegmented();
	}

	public boolean isWithLemma() {
		return parameters.isWithLemma();
	}

	public String[] getTexts() {
		return parameters.getTexts();
	}

	public boolean isEvalMode() {
		return parameters.isEval();
	}

	public boolean isWithTreebank() {
		return parameters.isTreebank();
	}

	public String getKnownWordPath() {
		return parameters.getKnownWordPath();
	}

	public boolean isTaggingWithMWSegmentation() {
		return parameters.isTaggingWithMWSegmentation();
	}

	public boolean isDecomposed() {
		return parameters.isDecomposedText();
	}
}

package fr.lorrafen.lgtools.tagging.nlp;

import fr.lorrafen.lgtools.tagging.TrainEnvironment;

import java.io.File;
import java.io.IOException;

/**
 * Real CRF++ implementation - delegates the work to crf++ native process
 */
public class CRFPPProcess extends CRFProcess {

	private final String crfLearn;
	private final String crfTest;
	
	public CRFPPProcess(final String path) {
		crfLearn = path + File.separator + "crf_learn";
		crfTest =  path + File.separator + "crf_test";
	}
	
	@Override
	public ExecInfo learn(final String templateFilePath, final String trainFilePath, final String modelFilePath,
	                      final TrainEnvironment env, final String devPath) throws IOException, InterruptedException {

		// "-t" also writes the model as text; "-p" takes the thread count from env. Progress is read from standard output because
		// withErrorStream is false.
		final String[] command = {crfLearn, "-t", "-p", env.getNthreads()+"", templateFilePath, trainFilePath,
		                          modelFilePath};
		return exec(command, false);
	}

	@Override
	public void label(final String modelFilePath, final String textFilePath, final String outfilePath,
	                  final int nbest) throws IOException, InterruptedException {

		// The labelled text goes to outfilePath through "-o"; "-n" asks for the nbest analyses.
		final String[] command = {crfTest, "-o", outfilePath, "-m", modelFilePath, textFilePath};
		final String[] nbestCommand = {crfTest, "-n", nbest + "", "-o", outfilePath, "-m", modelFilePath, textFilePath};
		exec(nbest > 1 ? nbestCommand : command, false);
	}

	@Override
	public String getToolName() {
		return "CRF++";
	}


}

package fr.lorrafen.lgtools.tagging.nlp;

import fr.lorrafen.lgtools.tagging.TrainEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abstract class representing a Conditional Random Field process.
 */
public abstract class CRFProcess {

	public abstract String getToolName();

	/**
	 * Generates the model file for the CRF using the specified training file.
	 * 
	 * @param templateFilePath the name of the template file
	 * @param trainFilePath the name of the file that contains the training set
	 * @param env the training environment
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public abstract ExecInfo learn(final String templateFilePath, final String trainFilePath,
						  final String modelFilePath, final TrainEnvironment env, final String devPath) 
			      				throws IOException, InterruptedException;
	
	
	/**
	 * Labels the specified text file using the specified model file.
	 * If  nbest >1, generates the label with their probability (log)
	 * 
	 * @param modelFilePath the name of the model file that will be used
	 * @param textFilePath the name of the file that will be labeled
	 * @param outfilePath the name of the file were the output will be saved
	 * @param nbest the maximum number of answer that will be given
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public abstract void label(String modelFilePath, String textFilePath, String outfilePath,
					  int nbest) throws IOException, InterruptedException;
	
	
	
	/**
	 * Labels the specified text file using the specified model file.
	 * The output will only contain the first possibility of label (equivalent of nbest=1).
	 * 
	 * @param modelFilePath the name of the model file that will be used
	 * @param textFilePath the name of the file that will be labeled
	 * @param outfilePath the name of the file were the output will be saved
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public void label(final String modelFilePath, final String textFilePath,
				final String outfilePath) throws IOException, InterruptedException {

		label(modelFilePath, textFilePath, outfilePath, 1);
	}

	/**
	 * Takes the number after "/", e.g. "time=0.12/3.45s" gives 3.45. Without a match the previous
	 * value is kept, so the last matching line wins.
	 */
	private double getTime(final double previous, final String line) {
		double time = previous;
		final Pattern pattern = Pattern.compile("time=[^/]+/([^s]+)s");
		final Matcher m = pattern.matcher(line);
		if (m.find()) {
			time = Double.parseDouble(m.group(1));
		}
		return time;
	}

	/**
	 * Without a match the previous count is kept, so the last reported value wins.
	 */
	private int getLabelCount(final int previous, final String line) {
		int labelCount = previous;
		final Pattern pattern = Pattern.compile("nb labels:[^0-9]+([0-9]+)");
		final Matcher m = pattern.matcher(line);
		if (m.find()) {
			labelCount = Integer.parseInt(m.group(1));
		}
		return labelCount;
	}

	private int getFeatureCount(final int previous, final String line) {
		int featureCount = previous;
		final Pattern pattern = Pattern.compile("nb features:[^0-9]+([0-9]+)");
		final Matcher m = pattern.matcher(line);
		if (m.find()) {
			featureCount = Integer.parseInt(m.group(1));
		}
		return featureCount;
	}

	/**
	 * withErrorStream chooses which single stream is parsed and echoed.
	 */
	protected ExecInfo exec(final String[] command, final boolean withErrorStream)
					throws IOException, InterruptedException {

		BufferedReader output;

		double time = 0;
		int labelCount = 0;
		int featureCount = 0;

		// The stream that is not read goes to this process's standard error, or is discarded, so
		// that it cannot fill its pipe.
		final ProcessBuilder builder = new ProcessBuilder(command);
		if (!withErrorStream) {
			builder.redirectError(ProcessBuilder.Redirect.INHERIT);
		} else {
			builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		}
		final Process process = builder.start();

		if (!withErrorStream) {
			output = new BufferedReader(new InputStreamReader(process.getInputStream()));
		} else {
			output = new BufferedReader(new InputStreamReader(process.getErrorStream()));
		}

		String line;
		// The stream is read to its end before waitFor, so the child cannot stall on a full pipe.
		// Each line is echoed to stderr.
		while ((line = output.readLine()) != null)  {
			time = getTime(time, line);
			labelCount = getLabelCount(labelCount, line);
			featureCount = getFeatureCount(featureCount, line);
			System.err.println(line);
		}

		output.close();
		final int exit = process.waitFor();

		// A non-zero exit throws after the output has been consumed, and the parsed counts are
		// lost.
		if (exit != 0) {
			throw new RuntimeException(getToolName() + " process " + command[0] + " finished with unexpected error!");
		}

		// Fields stay 0 when no line matched.
		return new ExecInfo(time, featureCount, labelCount);
	}
}

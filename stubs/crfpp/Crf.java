// STAND-IN for CRF++ (crf_learn, crf_test), which no package registry serves, written from the
// command lines of lgtools' CRFPPProcess and the files lgtools writes and reads:
//   crf_learn [-t] [-p N] <template> <train> <model>   (-t, a text model: its models are text already)
//   crf_test [-n N] -o <out> -m <model> <input>
// The template has "U<id>:%x[row,col]/..." lines and a "B" line (label bigrams); the data files have
// one token a line, tab-separated columns, the label (or nothing) last, and a blank line after each
// sentence. It learns a linear-chain model with the averaged structured perceptron and labels with
// Viterbi (n-best with -n): each input line is written again with a tab and the label appended, a
// blank line after each sentence, and with -n N the N best analyses each after a "# <rank> <score>"
// line. crf_learn prints "nb labels:", "nb features:" and "time=<a>/<b>s" on its standard output.
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Crf {

	static final int EPOCHS = 10;
	static final Pattern MACRO = Pattern.compile("%x\\[(-?\\d+),(\\d+)\\]");

	final List<String> templates = new ArrayList<String>();
	boolean bigrams;
	final List<String> labels = new ArrayList<String>();
	final Map<String, double[]> weights = new HashMap<String, double[]>();
	double[][] transitions; // [previous label, or labels.size() at the start][label]

	public static void main(String[] args) throws IOException {
		Map<String, String> options = new HashMap<String, String>();
		List<String> files = new ArrayList<String>();
		for (int i = 1; i < args.length; i++) {
			if (args[i].equals("-t")) continue;
			if (args[i].startsWith("-")) options.put(args[i], args[++i]);
			else files.add(args[i]);
		}
		if (args[0].equals("learn")) learn(files.get(0), files.get(1), files.get(2));
		else label(options.get("-m"), files.get(0), options.get("-o"), Integer.parseInt(options.getOrDefault("-n", "1")));
	}

	/** The sentences of a data file: each a list of lines, each line its columns. */
	static List<List<String[]>> sentences(String file) throws IOException {
		List<List<String[]>> res = new ArrayList<List<String[]>>();
		List<String[]> sentence = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty()) {
				if (!sentence.isEmpty()) res.add(sentence);
				sentence = new ArrayList<String[]>();
			} else {
				sentence.add(line.split("\t", -1));
			}
		}
		if (!sentence.isEmpty()) res.add(sentence);
		return res;
	}

	/** The unigram features of token i: each template with its macros replaced. */
	List<String> features(List<String[]> sentence, int i) {
		List<String> res = new ArrayList<String>();
		for (String template : templates) {
			Matcher m = MACRO.matcher(template);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				int row = i + Integer.parseInt(m.group(1));
				String value = row < 0 ? "_B" + row : row >= sentence.size() ? "_B+" + (row - sentence.size() + 1)
						: sentence.get(row)[Integer.parseInt(m.group(2))];
				m.appendReplacement(sb, Matcher.quoteReplacement(value));
			}
			m.appendTail(sb);
			res.add(sb.toString());
		}
		return res;
	}

	double[] emissions(List<String> features) {
		double[] res = new double[labels.size()];
		for (String f : features) {
			double[] w = weights.get(f);
			if (w != null) for (int y = 0; y < res.length; y++) res[y] += w[y];
		}
		return res;
	}

	/** One analysis: its labels and score. */
	static class Analysis {
		final int[] labels;
		final double score;
		Analysis(int[] labels, double score) { this.labels = labels; this.score = score; }
	}

	/** The n best label sequences (k-best Viterbi). */
	List<Analysis> decode(List<String[]> sentence, int n) {
		int size = labels.size(), start = size;
		// best[i][y]: the n best partial analyses ending with label y at token i, as {score, previous label, its rank}.
		List<List<List<double[]>>> best = new ArrayList<List<List<double[]>>>();
		for (int i = 0; i < sentence.size(); i++) {
			double[] emit = emissions(features(sentence, i));
			List<List<double[]>> column = new ArrayList<List<double[]>>();
			for (int y = 0; y < size; y++) {
				List<double[]> candidates = new ArrayList<double[]>();
				if (i == 0) {
					candidates.add(new double[] { emit[y] + (bigrams ? transitions[start][y] : 0), -1, -1 });
				} else {
					for (int p = 0; p < size; p++) {
						List<double[]> previous = best.get(i - 1).get(p);
						for (int r = 0; r < previous.size(); r++)
							candidates.add(new double[] { previous.get(r)[0] + emit[y] + (bigrams ? transitions[p][y] : 0), p, r });
					}
				}
				candidates.sort((a, b) -> Double.compare(b[0], a[0]));
				column.add(new ArrayList<double[]>(candidates.subList(0, Math.min(n, candidates.size()))));
			}
			best.add(column);
		}
		List<double[]> ends = new ArrayList<double[]>();
		int last = sentence.size() - 1;
		for (int y = 0; y < size; y++)
			for (int r = 0; r < best.get(last).get(y).size(); r++)
				ends.add(new double[] { best.get(last).get(y).get(r)[0], y, r });
		ends.sort((a, b) -> Double.compare(b[0], a[0]));
		List<Analysis> res = new ArrayList<Analysis>();
		for (double[] end : ends.subList(0, Math.min(n, ends.size()))) {
			int[] path = new int[sentence.size()];
			int y = (int) end[1], r = (int) end[2];
			for (int i = last; i >= 0; i--) {
				path[i] = y;
				double[] cell = best.get(i).get(y).get(r);
				y = (int) cell[1];
				r = (int) cell[2];
			}
			res.add(new Analysis(path, end[0]));
		}
		return res;
	}

	static void learn(String templateFile, String trainFile, String modelFile) throws IOException {
		long begin = System.currentTimeMillis();
		Crf crf = new Crf();
		for (String line : Files.readAllLines(new File(templateFile).toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("U")) crf.templates.add(line);
			else if (line.startsWith("B")) crf.bigrams = true;
		}
		List<List<String[]>> data = sentences(trainFile);
		List<int[]> gold = new ArrayList<int[]>();
		for (List<String[]> s : data) {
			int[] g = new int[s.size()];
			for (int i = 0; i < s.size(); i++) {
				String label = s.get(i)[s.get(i).length - 1];
				if (!crf.labels.contains(label)) crf.labels.add(label);
				g[i] = crf.labels.indexOf(label);
			}
			gold.add(g);
		}
		int size = crf.labels.size();
		crf.transitions = new double[size + 1][size];
		// Averaging: each weight w also keeps the sum of its updates times their step.
		Map<String, double[]> sums = new HashMap<String, double[]>();
		double[][] transitionSums = new double[size + 1][size];
		int step = 1;
		for (int epoch = 0; epoch < EPOCHS; epoch++) {
			for (int k = 0; k < data.size(); k++, step++) {
				List<String[]> s = data.get(k);
				int[] guess = crf.decode(s, 1).get(0).labels;
				for (int i = 0; i < s.size(); i++) {
					int g = gold.get(k)[i], p = guess[i];
					int previousGold = i == 0 ? size : gold.get(k)[i - 1], previousGuess = i == 0 ? size : guess[i - 1];
					if (g == p && previousGold == previousGuess) continue;
					for (String f : crf.features(s, i)) {
						double[] w = crf.weights.computeIfAbsent(f, x -> new double[size]);
						double[] u = sums.computeIfAbsent(f, x -> new double[size]);
						w[g]++; w[p]--; u[g] += step; u[p] -= step;
					}
					crf.transitions[previousGold][g]++; crf.transitions[previousGuess][p]--;
					transitionSums[previousGold][g] += step; transitionSums[previousGuess][p] -= step;
				}
			}
		}
		for (Map.Entry<String, double[]> e : crf.weights.entrySet())
			for (int y = 0; y < size; y++) e.getValue()[y] -= sums.get(e.getKey())[y] / step;
		for (int p = 0; p <= size; p++)
			for (int y = 0; y < size; y++) crf.transitions[p][y] -= transitionSums[p][y] / step;
		crf.save(modelFile);
		System.out.println("nb labels: " + size);
		System.out.println("nb features: " + crf.weights.size() * size);
		double seconds = (System.currentTimeMillis() - begin) / 1000.0;
		System.out.println("time=" + seconds + "/" + seconds + "s");
	}

	void save(String modelFile) throws IOException {
		try (BufferedWriter w = Files.newBufferedWriter(new File(modelFile).toPath(), StandardCharsets.UTF_8)) {
			w.write("labels\t" + String.join("\t", labels) + "\nbigrams\t" + bigrams + "\n");
			for (String t : templates) w.write("template\t" + t + "\n");
			for (int p = 0; p < transitions.length; p++) w.write("T\t" + p + "\t" + joined(transitions[p]) + "\n");
			for (Map.Entry<String, double[]> e : weights.entrySet()) w.write("F\t" + e.getKey() + "\t" + joined(e.getValue()) + "\n");
		}
	}

	static String joined(double[] values) {
		StringBuilder sb = new StringBuilder();
		for (double v : values) sb.append(sb.length() == 0 ? "" : "\t").append(v);
		return sb.toString();
	}

	static double[] parsed(String[] fields, int from) {
		double[] res = new double[fields.length - from];
		for (int i = from; i < fields.length; i++) res[i - from] = Double.parseDouble(fields[i]);
		return res;
	}

	static Crf load(String modelFile) throws IOException {
		Crf crf = new Crf();
		List<double[]> transitions = new ArrayList<double[]>();
		for (String line : Files.readAllLines(new File(modelFile).toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t", -1);
			switch (f[0]) {
			case "labels": crf.labels.addAll(Arrays.asList(f).subList(1, f.length)); break;
			case "bigrams": crf.bigrams = Boolean.parseBoolean(f[1]); break;
			case "template": crf.templates.add(f[1]); break;
			case "T": transitions.add(parsed(f, 2)); break;
			default: crf.weights.put(f[1], parsed(f, 2));
			}
		}
		crf.transitions = transitions.toArray(new double[0][]);
		return crf;
	}

	static void label(String modelFile, String input, String output, int nbest) throws IOException {
		Crf crf = load(modelFile);
		try (BufferedWriter w = Files.newBufferedWriter(new File(output).toPath(), StandardCharsets.UTF_8)) {
			for (List<String[]> s : sentences(input)) {
				List<Analysis> analyses = crf.decode(s, nbest);
				for (int rank = 0; rank < analyses.size(); rank++) {
					if (nbest > 1) w.write("# " + rank + " " + analyses.get(rank).score + "\n");
					for (int i = 0; i < s.size(); i++)
						w.write(String.join("\t", s.get(i)) + "\t" + crf.labels.get(analyses.get(rank).labels[i]) + "\n");
					w.write("\n");
				}
			}
		}
	}
}

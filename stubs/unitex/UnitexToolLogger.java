// STAND-IN for Unitex's UnitexToolLogger, which no package registry serves. It does, in its own
// simple way, the work of the Unitex commands that lgtools' UnitexProcess runs, with their names
// and arguments:
//   Normalize <txt>                       -> <name>.snt (spaces and tabs folded)
//   Fst2Txt -t<snt> <graph> -a<alph> -M   -> "{S}" after sentence-final punctuation (the graph is
//                                            not read: the stand-in has its own rule)
//   Tokenize <snt> -a<alph>               -> <name>_snt/tokens.txt and text.cod (own text format)
//   Dico -t<snt> -a<alph> <bin>...        -> <name>_snt/dlf, dlc, err: the simple words, the
//                                            compound words and the unknown words of the text
//   Txt2Tfst <snt> -a<alph>               -> <name>_snt/text.tfst, the text automaton in Unitex's
//                                            .tfst layout: one tag per dictionary analysis
//   Convert -s<enc> -d<enc> <file>        -> the file re-encoded in place
//   Compress <dic>                        -> <name>.bin, the stand-in's own dictionary format
// The alphabet is not read: letters are Java's letters. Unitex files are UTF-16LE with a BOM.
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UnitexToolLogger {

	public static void main(String[] args) throws IOException {
		List<String> files = new ArrayList<String>();
		String text = null, src = null, dest = null;
		for (String a : Arrays.asList(args).subList(1, args.length)) {
			if (a.startsWith("-t")) text = a.substring(2);
			else if (a.startsWith("-s")) src = a.substring(2);
			else if (a.startsWith("-d")) dest = a.substring(2);
			else if (!a.startsWith("-")) files.add(a);
		}
		switch (args[0]) {
		case "Normalize":
			write(base(files.get(0)) + ".snt", read(files.get(0)).replaceAll("[ \t]+", " "));
			break;
		case "Fst2Txt":
			write(text, read(text).replaceAll("([.!?]+)(?=\\s|$)", "$1{S}"));
			break;
		case "Tokenize":
			tokenize(files.get(0));
			break;
		case "Dico":
			dico(text, files);
			break;
		case "Txt2Tfst":
			txt2tfst(files.get(0));
			break;
		case "Convert":
			String content = new String(Files.readAllBytes(new File(files.get(0)).toPath()), charset(src));
			write(files.get(0), content.startsWith("\uFEFF") ? content.substring(1) : content, charset(dest));
			break;
		case "Compress":
			List<String> entries = new ArrayList<String>();
			for (String line : read(files.get(0)).split("\r?\n"))
				if (!line.isEmpty()) entries.add(line);
			write(base(files.get(0)) + ".bin", "UNITEX-STAND-IN-BIN\n" + String.join("\n", entries) + "\n", StandardCharsets.UTF_8);
			break;
		default:
			System.out.println("Unitex stand-in: unknown command " + args[0]);
			System.exit(1);
		}
		System.out.println("Unitex stand-in: " + args[0] + " done.");
	}

	static Charset charset(String unitexName) {
		switch (unitexName) {
		case "LITTLE-ENDIAN": return StandardCharsets.UTF_16LE;
		case "BIG-ENDIAN": return StandardCharsets.UTF_16BE;
		case "UTF8": return StandardCharsets.UTF_8;
		default: return Charset.forName(unitexName);
		}
	}

	static String base(String file) {
		return file.replaceAll("\\.[^./]*$", "");
	}

	static String sntDir(String snt) {
		return base(snt) + "_snt" + File.separator;
	}

	/** A UTF-16LE file with its BOM, or UTF-8 (with or without a BOM). */
	static String read(String file) throws IOException {
		byte[] b = Files.readAllBytes(new File(file).toPath());
		if (b.length >= 2 && b[0] == (byte) 0xFF && b[1] == (byte) 0xFE)
			return new String(b, 2, b.length - 2, StandardCharsets.UTF_16LE);
		String s = new String(b, StandardCharsets.UTF_8);
		return s.startsWith("\uFEFF") ? s.substring(1) : s;
	}

	static void write(String file, String content) throws IOException {
		write(file, "\uFEFF" + content, StandardCharsets.UTF_16LE);
	}

	static void write(String file, String content, Charset charset) throws IOException {
		Files.write(new File(file).toPath(), content.getBytes(charset));
	}

	/** Unitex's tokens: "{S}", a run of letters, a run of white space, or any other character. */
	static List<String> tokens(String s) {
		List<String> res = new ArrayList<String>();
		for (int i = 0; i < s.length();) {
			int j = i + 1;
			if (s.startsWith("{S}", i)) j = i + 3;
			else if (Character.isLetter(s.charAt(i))) while (j < s.length() && Character.isLetter(s.charAt(j))) j++;
			else if (Character.isWhitespace(s.charAt(i))) while (j < s.length() && Character.isWhitespace(s.charAt(j))) j++;
			res.add(s.substring(i, j));
			i = j;
		}
		return res;
	}

	static boolean isSpace(String token) {
		return token.trim().isEmpty();
	}

	/** tokens.txt: the distinct tokens, one a line, white space written as a space; text.cod: the text as token ids. */
	static void tokenize(String snt) throws IOException {
		List<String> distinct = new ArrayList<String>();
		StringBuilder cod = new StringBuilder();
		for (String t : tokens(read(snt))) {
			t = isSpace(t) ? " " : t;
			if (!distinct.contains(t)) distinct.add(t);
			cod.append(distinct.indexOf(t)).append(' ');
		}
		write(sntDir(snt) + "tokens.txt", distinct.size() + "\n" + String.join("\n", distinct) + "\n");
		write(sntDir(snt) + "text.cod", cod.toString().trim() + "\n");
	}

	static List<String> textTokens(String snt) throws IOException {
		String[] lines = read(sntDir(snt) + "tokens.txt").split("\n", -1);
		List<String> res = new ArrayList<String>();
		for (String id : read(sntDir(snt) + "text.cod").trim().split(" "))
			res.add(lines[Integer.parseInt(id) + 1]);
		return res;
	}

	/** The form of a DELAF line, unescaped. */
	static String form(String entry) {
		return entry.replace("\\,", "\u0001").split(",")[0].replace('\u0001', ',').replace("\\", "");
	}

	/** Whether the entry's form matches the text tokens from position i on; its end, or -1. */
	static int match(String entry, List<String> text, int i) {
		for (String t : tokens(form(entry))) {
			if (i >= text.size()) return -1;
			String w = text.get(i++);
			if (isSpace(t) ? !isSpace(w) : !(t.equals(w) || t.equals(w.toLowerCase()))) return -1;
		}
		return i - 1;
	}

	/** The entries by the first token of their form. */
	static Map<String, List<String>> index(List<String> entries) {
		Map<String, List<String>> res = new HashMap<String, List<String>>();
		for (String e : entries)
			res.computeIfAbsent(tokens(form(e)).get(0), k -> new ArrayList<String>()).add(e);
		return res;
	}

	/** The entries whose form may start with the token. */
	static List<String> candidates(Map<String, List<String>> index, String token) {
		List<String> res = new ArrayList<String>(index.getOrDefault(token, new ArrayList<String>()));
		if (!token.equals(token.toLowerCase()))
			res.addAll(index.getOrDefault(token.toLowerCase(), new ArrayList<String>()));
		return res;
	}

	static boolean isCompound(String entry) {
		return tokens(form(entry)).size() > 1;
	}

	static void dico(String snt, List<String> bins) throws IOException {
		List<String> entries = new ArrayList<String>();
		for (String bin : bins) {
			String[] lines = read(bin).split("\n");
			entries.addAll(Arrays.asList(lines).subList(1, lines.length));
		}
		Map<String, List<String>> index = index(entries);
		List<String> text = textTokens(snt);
		Set<String> dlf = new LinkedHashSet<String>(), dlc = new LinkedHashSet<String>(), err = new LinkedHashSet<String>();
		for (int i = 0; i < text.size(); i++) {
			boolean known = false;
			for (String e : candidates(index, text.get(i))) {
				if (match(e, text, i) >= 0) {
					(isCompound(e) ? dlc : dlf).add(e);
					known |= !isCompound(e);
				}
			}
			if (!known && Character.isLetter(text.get(i).charAt(0))) err.add(text.get(i));
		}
		write(sntDir(snt) + "dlf", String.join("\n", dlf) + "\n");
		write(sntDir(snt) + "dlc", String.join("\n", dlc) + "\n");
		write(sntDir(snt) + "err", String.join("\n", err) + "\n");
	}

	static void txt2tfst(String snt) throws IOException {
		List<String> entries = new ArrayList<String>();
		for (String kind : new String[] { "dlf", "dlc" })
			for (String line : read(sntDir(snt) + kind).split("\n"))
				if (!line.isEmpty()) entries.add(line);
		Map<String, List<String>> index = index(entries);
		List<String> text = textTokens(snt);
		List<String> tokenIds = Arrays.asList(read(sntDir(snt) + "text.cod").trim().split(" "));
		StringBuilder out = new StringBuilder();
		int count = 0;
		int start = 0, chars = 0;
		for (int end = 0; end <= text.size(); end++) {
			if (end < text.size() && !text.get(end).equals("{S}")) continue;
			int first = start, last = end - 1;
			while (first <= last && isSpace(text.get(first))) first++;
			while (last >= first && isSpace(text.get(last))) last--;
			if (first <= last) {
				out.append(sentence(++count, text.subList(first, last + 1), tokenIds.subList(first, last + 1), index, first, chars));
			}
			for (int i = start; i <= end && i < text.size(); i++) chars += text.get(i).length();
			start = end + 1;
		}
		write(sntDir(snt) + "text.tfst", String.format("%010d", count) + "\n" + out);
	}

	/** One sentence block: states are the boundaries between the tokens that are not spaces. */
	static String sentence(int number, List<String> tokens, List<String> ids, Map<String, List<String>> index, int offset, int chars) {
		StringBuilder line = new StringBuilder(), lens = new StringBuilder();
		int[] state = new int[tokens.size() + 1];
		for (int i = 0; i < tokens.size(); i++) {
			line.append(tokens.get(i));
			lens.append(ids.get(i)).append('/').append(tokens.get(i).length()).append(' ');
			state[i + 1] = state[i] + (isSpace(tokens.get(i)) ? 0 : 1);
		}
		List<String> tags = new ArrayList<String>();
		List<StringBuilder> states = new ArrayList<StringBuilder>();
		for (int s = 0; s <= state[tokens.size()]; s++) states.add(new StringBuilder());
		for (int i = 0; i < tokens.size(); i++) {
			if (isSpace(tokens.get(i))) continue;
			boolean known = false;
			for (String e : candidates(index, tokens.get(i))) {
				int j = match(e, tokens, i);
				if (j >= 0) {
					known |= j == i;
					tags.add("@STD\n@{" + e + "}\n@" + i + ".0.0-" + j + "." + (tokens.get(j).length() - 1) + ".0\n.\n");
					states.get(state[i]).append(' ').append(tags.size()).append(' ').append(state[j + 1]);
				}
			}
			if (!known) {
				tags.add("@STD\n@" + tokens.get(i) + "\n@" + i + ".0.0-" + i + "." + (tokens.get(i).length() - 1) + ".0\n.\n");
				states.get(state[i]).append(' ').append(tags.size()).append(' ').append(state[i + 1]);
			}
		}
		StringBuilder res = new StringBuilder("$" + number + "\n" + line + "\n" + lens.toString().trim() + "\n" + offset + "_" + chars + "\n");
		for (int s = 0; s < states.size(); s++)
			res.append(s == states.size() - 1 ? "t" : ":").append(states.get(s)).append('\n');
		res.append("f\n@<E>\n.\n");
		for (String tag : tags) res.append(tag);
		return res.append("f\n").toString();
	}
}

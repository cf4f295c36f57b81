/*
 * Holds one validation setup (name, tagging method, segmentation and tag models, segmentation
 * flag, shared resources) and builds the tagger for a given directory and fold index. The method
 * string decides which model paths go into the tagger parameters and which resource list the
 * factory receives.
 */
package fr.lorrafen.lgtools.tagging.validation;

import fr.lorrafen.lgtools.tagging.LGTaggerParameters;
import fr.lorrafen.lgtools.tagging.TaggingEnvironment;
import fr.lorrafen.lgtools.tagging.impl.LGTagger;
import fr.lorrafen.lgtools.tagging.impl.LGTaggerFactory;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class ValidationTest {
	
	private final List<String> resources;
	private final String name;
	private final String method;
	private final ValidationModel segmodel;
	private final ValidationModel tagmodel;
	private final boolean isSeg;
	
	public ValidationTest(String name, String method,
			ValidationModel segmodel, ValidationModel tagmodel, boolean isSeg, List<String> resources) {
		super();
		this.name = name;
		this.method = method;
		this.segmodel = segmodel;
		this.tagmodel = tagmodel;
		this.isSeg = isSeg;
		// The caller's list is stored as given, not copied. A null list becomes an empty one.
		this.resources = resources != null ? resources : new LinkedList<String>();
	}
	
	/**
	 * Builds the tagger for fold i under dir. "baseline" uses the tag model path as its only
	 * model, "single" uses the segmentation model path, and "double" uses the segmentation model
	 * first and the tag model as the second model.
	 */
	public LGTagger createTestTagger(String dir, int i) throws IOException, InterruptedException {
		LGTaggerParameters p = null;
		// Starts as the shared list; only the baseline branch can replace it with a per-fold list.
		List<String> foldResources = resources;
		if (method.equals("baseline")){
			p = new LGTaggerParameters(tagmodel.getPath(dir, i), isSeg, false);
			p.setMethod("baseline");

			// A baseline tagger given no resources uses the fold's tag model path plus ".bin".
			if (resources.isEmpty()) {
				foldResources = new LinkedList<String>();
				foldResources.add(tagmodel.getPath(dir, i) + ".bin");
			}
		}		
		if (method.equals("single")) {p = new LGTaggerParameters(segmodel.getPath(dir, i), isSeg, false);p.setMethod("single");}
		if (method.equals("double")) {p = new LGTaggerParameters(segmodel.getPath(dir, i), isSeg, false);p.setMethod("double"); p.setModel2(tagmodel.getPath(dir, i));}
		return LGTaggerFactory.createTagger(new TaggingEnvironment(p), foldResources);
	}

	public boolean isSeg() {
		return isSeg;
	}
	
	
	public String getName() {
		return name;
	}
	
	
	
}

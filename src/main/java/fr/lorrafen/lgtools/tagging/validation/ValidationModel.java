package fr.lorrafen.lgtools.tagging.validation;

/**
 * The models of a cross-validation: fold i of model name is dir/name-i.
 */
public class ValidationModel {

	private final String name;

	public ValidationModel(String name) {
		this.name = name;
	}

	public String getPath(String dir, int i) {
		return dir + "/" + name + "-" + i;
	}
}

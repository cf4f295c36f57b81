package fr.lorrafen.lgtools.text;

/**
 * Méthodes génériques pour définir un extracteur de propriétés.
 */
public abstract class AbstractPropertyExtractor implements PropertyExtractor {
	
}

package fr.lorrafen.lgtools.text;

import java.util.List;

/**
 * Représente une caractéristique dans un template de patron
 */
public class TemplateFeature {
    /**
     * Nom simple (forme raccourcie) de la caractéristique. <br>
     * Exemple : pour la caractéristique simple (lemma 0), propertyType serait 'lemma'
     */
    private final String propertyType;

    /**
     * Paramètres de la caractéristiques. <br>
     * Exemple : pour la caractéristique simple (lemma -1), arguments serait '[-1]' <br>
     * Exemple : pour la caractéristique expandée exp(close p #u #w), arguments serait '[close, p, #u, #w]'
     */
    private final List<String> arguments;

    /**
     * Position relative de la caractéristique dans le patron. <br>
     * Exemple : pour (lemma 0), relativePosition serait 0.
     */
    private final int relativePosition;

    public TemplateFeature(String propertyType, List<String> arguments, int relativePosition) {
        this.propertyType = propertyType;
        this.arguments = arguments;
        this.relativePosition = relativePosition;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public List<String> getArguments() {
        return arguments;
    }

    public int getRelativePosition() {
        return relativePosition;
    }

    /**
     * Construit un nom plus 'beau' (et plus long) de la caractéristique pour l'afficher.<br>
     * Par exemple, (pos -1) devient pos(-1)
     *
     * @return le nom 'beau' de la caractéristique
     */
    public String getPropertyName() {
        // Each argument gets a leading ',' and "(," is then turned into "(", e.g. pos with [-1]
        // gives "pos(-1)" and exp gives "exp(close,p,#u,#w)".
        String res = propertyType;
        // With no argument, only the short name is returned, with no parentheses.
        if(arguments.isEmpty())
            return res;

        res += "(";
        for(String arg : arguments) {
            res += "," + arg;
        }

        res += ")";
        res = res.replace("(,", "(");

        return res;
    }

    @Override
    public String toString() {
        return "(" + "arguments=" + arguments + ", propertyType=" + propertyType + ", relativePosition=" + relativePosition + ")";
    }
}

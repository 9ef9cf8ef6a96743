package com.jalretor.radiolib.objet;

/**
 * A city (Gson). Its ID is the value of the list's "ville" filter.
 */
public class Ville {
    public String ID = "";
    public String NOM = "";
    public String REGION = "";

    public String getComplet() {
        // With an empty REGION only NOM is shown; otherwise NOM "A" and REGION "B" give "A (B)".
        return NOM + (REGION.isEmpty() ? "" : " (" + REGION + ")");
    }
}

package com.jalretor.radiolib.objet;

/**
 * One radio category (Gson). ID 0 is the synthetic "all" entry, meaning no category filter.
 */
public class Categorie {
    public int ID = 0;
    public String LIBELLE = "";

    /**
     * ID keeps its default 0, the no-filter value; only the label is set.
     */
    public static Categorie createDefautAll(String libelle) {
        Categorie categorie = new Categorie();
        categorie.LIBELLE = libelle;
        return categorie;
    }
}

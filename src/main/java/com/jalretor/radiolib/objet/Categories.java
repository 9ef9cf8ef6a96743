package com.jalretor.radiolib.objet;

/**
 * Answer of the categories call (Gson).
 */
public class Categories {
    /**
     * Starts empty rather than null, so a reply without the key reads as no categories.
     */
    public Categorie[] CATEGORIES = new Categorie[0];
}

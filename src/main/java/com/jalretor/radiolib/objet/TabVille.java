package com.jalretor.radiolib.objet;

/**
 * One page of the city search (Gson); an empty array ends the paging.
 */
public class TabVille {
    /**
     * Starts empty, so a reply without the key reads as the last page.
     */
    public Ville[] VILLES = new Ville[0];
}

/*
 * Holds one radio station for a list: identifiers, name, stream addresses, image links, bitrate,
 * category and a liked flag, with getters that fall back to another value when one is missing.
 */
package com.jalretor.radiolib.objet;

import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

public class UneRadio extends ObjRecyclerViewAbstract{

	/**
	 * -1 marks an identifier as unset; getId prefers ID and getIdInterne prefers ID_INTERNE, each
	 * falling back to the other, so both give -1 only when neither was set.
	 */
	private int ID = -1;
	private int ID_INTERNE = -1;
	private String NOM = "";
	
	public String[] STREAMS = new String[0];
	/**
	 * An index at or past the end falls back to the first stream, e.g. i=3 with two streams
	 * returns STREAMS[0].
	 */
	public String getStream(int i){
		if (i<STREAMS.length){
			return STREAMS[i];
		}
		else{
			return STREAMS[0];
		}
	}
	public boolean getTitreAllowed = false;

	private String URL_IMAGE = "";
	private String URL_IMAGE_MINI = "";
	/** Kbps; 0 = unknown. */
	private int BITRATE = 0;
	
	
	public int getId() {
		if (ID!=-1) {
			return ID;
		}
		else {
			return ID_INTERNE;
		}
	}
	
	public String getIdString() {
		if (ID!=-1) {
			return String.valueOf(ID);
		}
		else {
			return String.valueOf(ID_INTERNE);
		}
	}
	
	public int getIdInterne(){
		if (ID_INTERNE!=-1) {
			return ID_INTERNE;
		}
		else {
			return ID;
		}
	}
	
	/**
	 * Sets both identifiers, so getId and getIdInterne return the same value afterwards.
	 */
	public void setId(int Id) {
		this.ID = Id;
		this.ID_INTERNE = Id;
	}
	
	public String getNom() {
		return NOM;
	}

	public void setNom(String n) {
		this.NOM = n;
	}

	public String getUrlImage() {
		if (URL_IMAGE == null) {
			return "";
		}
		else {
			return URL_IMAGE;
		}
	}

	public void setURL_IMAGE(String uRL_IMAGE) {
		this.URL_IMAGE = uRL_IMAGE;
	}

	/**
	 * Falls back to the full image when the server sends no small one.
	 */
	public String getUrlImageMini() {
		if (URL_IMAGE_MINI == null || URL_IMAGE_MINI.isEmpty()) {
			return getUrlImage();
		}
		else {
			return URL_IMAGE_MINI;
		}
	}

	/**
	 * Prefix shown before the category, e.g. "128 kbps - "; "" when the bitrate is unknown.
	 */
	public String getBitrateForDisplay(String categorie) {
		// A zero or negative bitrate counts as unknown. With 128, category "Rock" gives "128 kbps
		// - " and an empty category gives "128 kbps".
		if (BITRATE <= 0) {
			return "";
		}
		return BITRATE + " kbps" + (categorie.isEmpty() ? "" : " - ");
	}

    private String  CATEGORIE   = "";
    public String getCATEGORIE()
    {
        return CATEGORIE;
    }
    public void setCATEGORIE(String CATEGORIE)
    {
        this.CATEGORIE = CATEGORIE;
    }


    public boolean FAV		= false ;
    public boolean isLiked() { return this.FAV; }
    public void setLiked(boolean mLiked) {
        this.FAV = mLiked;
    }


    public UneRadio()
    {

    }

}

/*
 * Holds one promotion's id, link, icon address, popup and top-list sections, with defaults so that
 * an empty or partial parse still gives usable values.
 */
package com.obtalin.ravenesslibrary.gestionapp.autopromo.objet;

public class Campagne {
	
	private int ID = 0;
	private String LINK="";
	private String ICONE = "";
	private Popup POPUP = new Popup();
	private TopList TOPLIST = new TopList();
	
	
	public int getID() {
		return ID;
	}
	/**
	 * Replaces a null top list, for example one passed to setTOPLIST, with an empty one, so
	 * callers can check isHas without a null test.
	 */
	public TopList getTOPLIST() {
		if (this.TOPLIST ==null)
			this.TOPLIST = new TopList();
		return TOPLIST;
	}
	public void setTOPLIST(TopList tOPLIST) {
		TOPLIST = tOPLIST;
	}
	public Popup getPOPUP() {
		return POPUP;
	}
	public void setPOPUP(Popup pOPUP) {
		POPUP = pOPUP;
	}
	public String getICONE() {
		return ICONE;
	}
	public void setICONE(String iCONE) {
		ICONE = iCONE;
	}
	public String getLINK() {
		return LINK;
	}
	public void setLINK(String lINK) {
		LINK = lINK;
	}
	
}

package com.obtalin.ravenesslibrary.gestionapp.autopromo.objet;

/**
 * Self-promotion interstitial of a Campagne (Gson POJO): shown when has is true.
 */
public class Popup {
	/**
	 * When a key is absent, the defaults give no popup and empty texts.
	 */
	private boolean has=false;
	private String titre="";
	private String message="";

	public boolean isHas() {
		return has;
	}
	public String getTitre() {
		return titre;
	}
	public String getMessage() {
		return message;
	}
}

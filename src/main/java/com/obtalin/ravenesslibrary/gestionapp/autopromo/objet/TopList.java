/*
 * Top-list section of a campaign: a has flag telling whether a promotion is present, plus title,
 * ad, description and call-to-action text, all defaulting to false or empty.
 */
package com.obtalin.ravenesslibrary.gestionapp.autopromo.objet;

public class TopList {
	private boolean has=false;
	private String titre="";
	public boolean isUpdateApp=false;
	private String ad="";
	private String description="";
	private String callToAction="";
	
	public String getTitre() {
		return titre;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

	public boolean isHas() {
		return has;
	}
	
	public void setHas(boolean has) {
		this.has = has;
	}

	public String getDescription() {
		return description;
	}

	public String getCallToAction() {
		return callToAction;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setCallToAction(String callToAction) {
		this.callToAction = callToAction;
	}

	/**
	 * Replaces a null ad with an empty string, so callers always get a non-null value.
	 */
	public String getAd() {
		if (this.ad == null)
			this.ad="";
		return ad;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}

}

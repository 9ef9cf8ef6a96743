package com.selridex.objet;

import com.calnorel.objet.Campagne;
import com.jalretor.radiolib.objet.UneRadioModel;

public class UneRadio extends UneRadioModel
{
    private String  CATEGORIE   = "";
    public String getCATEGORIE()
    {
        return CATEGORIE;
    }
    public void setCATEGORIE(String CATEGORIE)
    {
        this.CATEGORIE = CATEGORIE;
    }


    private boolean FAV		= false ;
    public boolean isLiked() { return this.FAV; }
    public void setLiked(boolean mLiked) {
        this.FAV = mLiked;
    }


    public UneRadio()
    {

    }
    /**
     * Copies id, name and the STREAMS reference; category, favourite flag and campagne keep their
     * defaults.
     */
    public UneRadio(UneRadioModel u)
    {
        this.setId(u.getId());
        this.setNom(u.getNom());
        this.STREAMS = u.STREAMS ;
    }


    private Campagne campagne = null ;

    public Campagne getCampagne()
    {
        return campagne;
    }

    public void setCampagne(Campagne campagne)
    {
        this.campagne = campagne;
    }


}

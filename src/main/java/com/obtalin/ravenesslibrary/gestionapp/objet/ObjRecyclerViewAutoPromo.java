package com.obtalin.ravenesslibrary.gestionapp.objet;

import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

/**
 * Self-promotion native (type 102), or an update-app native (type 103) when its TOPLIST says so.
 */
public class ObjRecyclerViewAutoPromo extends ObjRecyclerViewAbstract {
    public ObjRecyclerViewAutoPromo(Campagne campagne) {
        // getTOPLIST() must not be null. Exactly one field is set, which gives type 103 or 102.
        if (campagne.getTOPLIST().isUpdateApp) adUpdateApp = campagne;
        else adAutoPromo = campagne;
    }
}

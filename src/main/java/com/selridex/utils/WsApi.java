/*
 * Builds requests to the radio web service on top of WsApiBase, using the base URL, the shared
 * HTTP helper _gh and the deviceId it holds. GetListRadio turns paging and filter choices into a
 * query map and parses the reply into JsonData with Gson. The like calls send a GET and ignore the
 * reply.
 */
package com.selridex.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.selridex.bresil.R;
import com.selridex.objet.JsonData;
import com.jalretor.radiolib.utils.WsApiBase;

import java.util.HashMap;

public class WsApi extends WsApiBase {

    public WsApi(Context c,String VERSION_ANDROID,String deviceId){
        super(c,
                VERSION_ANDROID,
                "https://api.station-hub.example/radio/api/",
                c.getString(R.string.not_internet),
                c.getString(R.string.network_error),
                deviceId
        );
    }

    public static String ListeRadioToJson(JsonData listeRadios){
        Gson gson = new Gson();
        return gson.toJson(listeRadios);
    }


    public void AddLike(String idRadio) throws Exception {
        String url = URL_BASE + "like/add/ANDROID/"+idRadio+"/"+deviceId;
        _gh.get(url);
    }
    public void RemoveLike(String idRadio) throws Exception {
        String url = URL_BASE + "like/remove/ANDROID/"+idRadio+"/"+deviceId;
        _gh.get(url);
    }





    public JsonData GetListRadio(String code_pays, String page,String search,boolean liked,int idFiltreCat,String order,String ville_id) throws Exception {
        String sJsonListe="";
        // This sets a field on the shared helper and never resets it, so later calls through _gh
        // keep this timeout.
        _gh.timeout=15000;

        try{
            String url = URL_BASE + "list_light_v2/ANDROID/"+deviceId+"/"+code_pays+"/"+ cContext.getResources().getConfiguration().locale.getLanguage() +"/"+page;
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("search",search);
            hashMap.put("withM3U8","1");
            hashMap.put("removeParams", "1");
            if (idFiltreCat>0) hashMap.put("filtreCat", String.valueOf(idFiltreCat));
            // Liked, order and ville only apply to a plain listing. With search empty and liked
            // true, the map gets liked=1, the given order, and ville if it is non-empty. With
            // search "rock", order is forced to POPULAR and liked and ville are dropped.
            if (search.isEmpty()) {
                if (liked) hashMap.put("liked", "1");
                hashMap.put("order",order);
                if (!(ville_id.isEmpty())) hashMap.put("ville",ville_id);
            }
            else hashMap.put("order","POPULAR");
            sJsonListe = _gh.get(url, hashMap);

            JsonData listeRadios = new Gson().fromJson(sJsonListe,JsonData.class);
            return listeRadios;

        }
        catch(Exception e){
            e.printStackTrace();
            Log.e("ERROR", String.valueOf(e.getMessage()));
            // Any failure, including a null search or unreadable JSON, is rethrown as one
            // localized message, and the cause only reaches the log.
            throw new Exception(cContext.getString(R.string.echec_r_cup_ration_de_la_liste_des_radios));
        }

    }





}

/*
 * Client for the promotion web service. It builds a request for the current app, device and
 * language, adds network details as parameters, and parses the JSON reply into a Campagne. It
 * relies on the base class for the context, the device id and the _gh helper that sends the
 * request. getNetworkClass turns the radio type into a coarse 2G, 3G or 4G label for the NETWORK
 * parameter.
 */
package com.calnorel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnorel.objet.Campagne;
import com.jalretor.radiolib.utils.WsApiBase;

import java.util.HashMap;

public class WsApiAutoPromo extends WsApiBase{
	
	private static final String URL_BASE = "https://api.promo-service.example/api/";	
	String packageName="";
	
	public WsApiAutoPromo(Context _context, String packageName, String device_id) {
		super(_context,packageName,URL_BASE,"","",device_id);
		if(URL_BASE.startsWith("https://dev")){
			Toast.makeText(_context, "ATTENTION POINTE SUR VERSION DEV API AUTOPROMO", Toast.LENGTH_SHORT).show();
		}

		// The package segment of the request URL comes from the context's own package name.
		this.packageName = _context.getPackageName();
	}
	
	public Campagne GetCampagne() throws Exception {
		Campagne camp=null;
		try{
			// Example path: get_promo/<package>/<device id>/<language code>, with the language
			// taken from the current configuration locale, such as en.
			String url= URL_BASE+"get_promo/"+this.packageName+"/"+deviceId+"/"+cContext.getResources().getConfiguration().locale.getLanguage();
			HashMap<String, String> nameValuePairs = new HashMap<String, String>();
			
			// The network lookup has its own try, so a failure there drops only NETWORK and SYSTEM
			// and the request still goes out.
			try{
		        ConnectivityManager conMan = (ConnectivityManager) cContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		        //mobile
		        NetworkInfo.State mobile = conMan.getNetworkInfo(0).getState();
		        //wifi
		        NetworkInfo.State wifi = conMan.getNetworkInfo(1).getState();
		        
		        // Mobile is tested first, so when both mobile and Wi-Fi are up, the mobile class
		        // is reported, for example 4G for LTE.
		        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
		            // Mobile
		        	nameValuePairs.put("NETWORK", getNetworkClass(cContext));
		        }
		        else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {		  
		        	nameValuePairs.put("NETWORK", "WIFI");
		        }
		        else{
		        	nameValuePairs.put("NETWORK", "Unknown");
		        }
		        
		        nameValuePairs.put("SYSTEM", "ANDROID");
			}catch(Exception e){
				e.printStackTrace();
			}
	        
			// The operator name is likewise optional; if the telephony lookup fails, OPERATEUR is
			// left out.
			try{
				TelephonyManager manager = (TelephonyManager) cContext.getSystemService(Context.TELEPHONY_SERVICE);
				String carrierName = manager.getNetworkOperatorName();
				nameValuePairs.put("OPERATEUR", carrierName);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			String recu = _gh.get(url,nameValuePairs);
			Log.i("DEBUG", "recu="+recu);
			// Gson fills only the fields present in the JSON; missing ones keep the defaults set
			// in Campagne.
			camp = new Gson().fromJson(recu, Campagne.class);
		}catch(Exception e){
			Log.e("DEBUG", e.getMessage());
			throw new Exception("");
		}
		
		return camp;
		
	}
	
	/**
	 * Maps TelephonyManager network type codes to a generation label; any code not listed,
	 * including unknown, gives Unknown.
	 */
	public String getNetworkClass(Context context) {
	        TelephonyManager mTelephonyManager = (TelephonyManager)
	                context.getSystemService(Context.TELEPHONY_SERVICE);
	        int networkType = mTelephonyManager.getNetworkType();
	        String retour;
	        switch (networkType) {
	        	case TelephonyManager.NETWORK_TYPE_GPRS:
	        	case TelephonyManager.NETWORK_TYPE_EDGE:
	        	case TelephonyManager.NETWORK_TYPE_CDMA:
	        	case TelephonyManager.NETWORK_TYPE_1xRTT:
	        	case TelephonyManager.NETWORK_TYPE_IDEN: //api<8 : replace by 11
	                retour= "2G";
	                break;
	            case TelephonyManager.NETWORK_TYPE_UMTS:
	            case TelephonyManager.NETWORK_TYPE_EVDO_0:
	            case TelephonyManager.NETWORK_TYPE_EVDO_A:
	            case TelephonyManager.NETWORK_TYPE_HSDPA:
	            case TelephonyManager.NETWORK_TYPE_HSUPA:
	            case TelephonyManager.NETWORK_TYPE_HSPA:
	            case TelephonyManager.NETWORK_TYPE_EVDO_B: //api<9 : replace by 12
	            case TelephonyManager.NETWORK_TYPE_EHRPD:  //api<11 : replace by 14
	            case TelephonyManager.NETWORK_TYPE_HSPAP:  //api<13 : replace by 15
	                retour= "3G";
	                break;
	            case TelephonyManager.NETWORK_TYPE_LTE:    //api<11 : replace by 13
	                retour= "4G";
	                break;
	            default:
	                retour= "Unknown";
	        }
	        return retour;
	}
}

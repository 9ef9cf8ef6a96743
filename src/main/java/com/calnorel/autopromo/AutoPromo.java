/*
 * Fetches one promotion campaign in the background and passes it to callers who asked for a top
 * list or a popup. execute starts the fetch. showTopList and showPopup store a callback and a
 * pending flag, then try to answer at once. Each answer waits until the fetch has finished, so the
 * show calls may come before or after it completes, and whichever happens last triggers the
 * callback. When the campaign has a popup, the popup check builds and shows the dialog before
 * calling Valid; otherwise NoPub is called.
 */
package com.calnorel.autopromo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnorel.objet.Campagne;
import com.calnorel.utils.WsApiAutoPromo;
import com.jalretor.radiolib.R;
import com.squareup.picasso.Picasso;

public class AutoPromo {
	
	WsApiAutoPromo api;
	private Context cContext;
	Campagne myCampagne = null;
	/**
	 * Set once the background fetch ends, whether or not it produced a campaign; until then both
	 * checks do nothing.
	 */
	boolean majApiDone = false;
	/**
	 * Pending request flags. They are never cleared, so every later check runs its callback again
	 * (calling showPopup twice after the fetch shows two dialogs).
	 */
	boolean todoTopList=false;
	boolean todoPopup = false;
	protected OnEventTopList onEventTopList = null;
	protected OnEventPopup onEventPopup = null;
	
	public interface OnEventTopList {
        public void Valid(Campagne campagne);
        public void NoPub();
    }
	public interface OnEventPopup {
        public void Valid(Campagne campagne);
        public void NoPub();
    }
	
	public AutoPromo(Context _context, String packageName, String deviceId){
		try{
			this.cContext = _context;
			api = new WsApiAutoPromo(_context, packageName, deviceId);
		}catch (Exception e) {
			Log.e("AUTOPROMO", e.getMessage());
		}
	}
	
	/**
	 * Starts the background fetch; its result is applied on the UI thread in onPostExecute.
	 */
	public void execute(){
		try{
			new getCampagneFromApi().execute();
		}catch (Exception e) {
			Log.e("AUTOPROMO", e.getMessage());
		}
	}
	
	/**
	 * If the fetch is already done, the callback runs now, inside this call; otherwise it runs
	 * when the fetch completes.
	 */
	public void showTopList(OnEventTopList event){
		try{
			onEventTopList = event;
			todoTopList=true;
			checkTopList();
		}catch (Exception e) {
			Log.e("AUTOPROMO", e.getMessage());
		}
	}
	private void checkTopList(){
		try{
			// All three conditions are needed: without the done flag the campaign is not set yet,
			// and without a pending request and a callback there is no one to answer.
			if(majApiDone && todoTopList && onEventTopList !=null)
			{
				// A null campaign, for instance when the response parsed to nothing, counts as no
				// promotion, as does a top list whose has flag is false.
				if(this.myCampagne!=null && this.myCampagne.getTOPLIST().isHas()){
					this.onEventTopList.Valid(this.myCampagne);
				}
				else
					this.onEventTopList.NoPub();
			}
		}catch (Exception e) {
			Log.e("AUTOPROMO", e.getMessage());
		}
	}
	
	
	public void showPopup(OnEventPopup event){
		try{
			onEventPopup = event;
			todoPopup=true;
			checkPopup();
		}catch (Exception e) {
			Log.e("AUTOPROMO", e.getMessage());
		}
	}
	private void checkPopup(){
		try{
			if(majApiDone && todoPopup && onEventPopup !=null)
			{
				if(this.myCampagne!=null && this.myCampagne.getPOPUP().isHas()){
					final Dialog dialog = new Dialog(cContext);
			        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        dialog.setContentView(R.layout.layer_promo_popup);
			        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			        dialog.setTitle(null);
			        // Not cancelable, so back presses and outside taps do nothing; only the two
			        // buttons close it.
			        dialog.setCancelable(false);
			        ImageView icone= (ImageView) dialog.findViewById(R.id.imageView_icone);
			        // An empty icon address clears the image instead of asking Picasso to load it;
			        // otherwise the image is scaled to fill the view and cropped around its
			        // centre.
			        if (this.myCampagne.getICONE().equals("")){
			        	icone.setImageDrawable(null);
			        }
			        else{
			        	Picasso.with(cContext).load(this.myCampagne.getICONE()).fit().centerCrop().into(icone);
			        }
			        
			        TextView titre= (TextView) dialog.findViewById(R.id.tv_titre);
			        titre.setText(this.myCampagne.getPOPUP().getTitre());
			        
			        TextView message= (TextView) dialog.findViewById(R.id.tv_message);
			        message.setText(this.myCampagne.getPOPUP().getMessage());
			        
			        // bouton OK
			        Button buttonOk = (Button) dialog.findViewById(R.id.button_ok);

			        // Two spaces are prepended and the first one is covered by an image span
			        // (range 0 to 1), so the button reads as icon, space, label.
			        SpannableStringBuilder ssb = new SpannableStringBuilder("  "+buttonOk.getText());
			        Drawable d = ContextCompat.getDrawable(cContext, R.mipmap.happy);
			        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
			        ssb.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			        buttonOk.setText(ssb, TextView.BufferType.SPANNABLE);
					
					buttonOk.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the campaign link with whatever app handles it, then closes
							// the dialog.
							cContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(myCampagne.getLINK())));
							dialog.dismiss();
						}
					});
					
					// bouton Pas OK
			        Button buttonNotOk = (Button) dialog.findViewById(R.id.button_notok);
			        
			        SpannableStringBuilder ssb1 = new SpannableStringBuilder("  "+buttonNotOk.getText());
			        d = ContextCompat.getDrawable(cContext, R.mipmap.sad);
			        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			        ImageSpan span1 = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
			        ssb1.setSpan(span1, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					buttonNotOk.setText(ssb1, TextView.BufferType.SPANNABLE);
					
					buttonNotOk.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

			        dialog.show();
			        // Valid fires as soon as the dialog is shown, not when the user answers it.
			        this.onEventPopup.Valid(this.myCampagne);
				}
				else
					this.onEventPopup.NoPub();
			}
		}catch (Exception e) {
			Log.e("AUTOPROMO", e.getMessage());
		}
	}
	
	
	/**
	 * Runs GetCampagne on a worker thread and hands over on the UI thread; the result string is
	 * empty, and the campaign travels through the campagne field instead.
	 */
	private class getCampagneFromApi extends AsyncTask<String, Void, String> {
		/**
		 * Starts as an empty campaign, so if GetCampagne throws, the checks still get a campaign
		 * whose top list reports no promotion.
		 */
		Campagne campagne = new Campagne();
		
	    @Override
	    protected void onPreExecute() {}

	    @Override
	    protected String doInBackground(String... params) {
	    	String ret =  "";
	    	try 
	    	{
	    		this.campagne = api.GetCampagne();
	        } catch(Exception e){
	        	Log.e("AUTOPROMO", e.getMessage());
	        }
	    	
	    	return ret;
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	// Publishes the campaign and marks the fetch done before running both checks, so any
	    	// request made earlier is answered now.
	    	myCampagne = this.campagne;
	    	majApiDone=true;
	    	try{
	    		checkTopList();
	    		checkPopup();
	    	}catch (Exception e) {
				Log.e("AUTOPROMO", e.getMessage());
			}
	    }
	}
	
}

/*
 * Shows a cookie-consent panel inside a host layout, with the text fetched from a web API for a
 * country code. The constructor inflates one of three designs, styles it and hides the content. It
 * then starts the fetch and a once-a-second check, both on the UI thread's handler. The content
 * appears through checkAff once the message has loaded and either the interstitial has loaded or
 * waiting for it is off. If the maximum wait runs out first, both flags are forced true.
 */
package com.jalretor.radiolib;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalretor.radiolib.objet.CookieMessage;
import com.jalretor.radiolib.utils.WsApiBase;

public class IncludeCookieMessage {

	// Présence cookie
	RelativeLayout root;
	Activity act;
	LinearLayout ll_next;
	LinearLayout ll_close;
	ImageView iv_next;
	ImageView iv_close;
	ImageView iv_logo;
	TextView tv_nom_app;
	TextView bt_next;
	TextView bt_close;
	WebView webview;
	ProgressBar progressBar;
	String enteteHtml = "";
	String defautHtml = "<center><font size=\"2px\">We use cookies to ensure that we give you the best experience on our app. More information <a href=\"http://ec.europa.eu/ipg/basics/legal/cookies/index_en.htm\">here</a>.</font></center>";
	WsApiBase api;
	protected onEventReceived onEventData = null;
	/**
	 * Set only when the API enabled the message; it lets the close button appear.
	 */
	boolean hasReceivedParam = false;
	/**
	 * Set when the fetch ends whatever its outcome, or when the wait runs out.
	 */
	boolean messageLoaded = false;
	boolean interLoaded = false;
	boolean waitLoadInter = true;
	String codePays;
	/**
	 * Seconds waited so far; it is only read and incremented by the polling runnable.
	 */
	int INTER_WAIT_SEC = 0;
	/**
	 * Starts as a default object, so checkAff can read it before or without a successful fetch.
	 */
	CookieMessage cm = new CookieMessage();

	private Handler handler;
	private Runnable runnable;

	public IncludeCookieMessage(Activity activity, RelativeLayout layout, WsApiBase wsApiBase, Typeface tf, Drawable logo, String nom_app, String VersionApp, final int MAX_INTER_WAIT_SEC, String codePays) {
		root = layout;
		this.codePays = codePays;
		act = activity;

		View inflatedView = null;

		// Values "4" and "5" pick their own layouts; any other value uses the light one. The font
		// and background choice below branches the same way.
		if(VersionApp.equals("4")) {
			inflatedView = doDesignV4();
		} else if(VersionApp.equals("5")) {
			inflatedView = doDesignColors();
		} else {
			inflatedView = doDesignLight();
		}

		root.addView(inflatedView);

		// Intercepte les clics sur la vue racine
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});

		api = wsApiBase;

		ll_close = (LinearLayout)inflatedView.findViewById(R.id.ll_close);
		ll_next = (LinearLayout)inflatedView.findViewById(R.id.ll_next);
		iv_logo = (ImageView)inflatedView.findViewById(R.id.iv_logo);
		iv_next = (ImageView)inflatedView.findViewById(R.id.iv_next);
		iv_close = (ImageView)inflatedView.findViewById(R.id.iv_close);
		tv_nom_app = (TextView)inflatedView.findViewById(R.id.tv_nom_app);
		bt_next = (TextView)inflatedView.findViewById(R.id.bt_next);
		bt_close = (TextView)inflatedView.findViewById(R.id.bt_close);
		webview = (WebView)inflatedView.findViewById(R.id.webview);
		progressBar = (ProgressBar)inflatedView.findViewById(R.id.progressBar);

		String nom_font = "";
		String couleurTextHtml = "#A4A4A4";

		if(VersionApp.equals("4")) {
			nom_font = "Lato-Regular.ttf";
			couleurTextHtml = "#A4A4A4";
			webview.setBackgroundColor(Color.parseColor("#FFFFFF"));
		} else if(VersionApp.equals("5")) {
			nom_font = "Gotham-Book.otf";
			couleurTextHtml = "#A4A4A4";
			webview.setBackgroundColor(Color.parseColor("#14252D"));
		} else {
			nom_font = "Oswald-Regular.ttf";
			couleurTextHtml = "#A4A4A4";
			webview.setBackgroundColor(Color.parseColor("#262626"));
		}

		// Everything is styled through this head: the font is loaded from the assets' fonts
		// folder, and the text and link colour is set. The API text is appended straight after the
		// opening body tag.
		enteteHtml = "<html>"+
				"<head>"+
				"<style type='text/css'>@font-face {font-family: '" + nom_font + "'; src: url('file:///android_asset/fonts/" + nom_font + "');} " +
				"a:link, a:visited, a:hover, a:active { color:"+couleurTextHtml+";  text-decoration: none; font-weight: bold; } " +
				"body{color:"+couleurTextHtml+";font-size:1em;font-family: '" + nom_font + "'}"+
				"</style>"+
				"</head>"+
				"<body>";

		// Kept hidden, with only the progress bar showing, until checkAff decides to display.
		webview.setVisibility(View.INVISIBLE);
		ll_next.setVisibility(View.INVISIBLE);
		ll_close.setVisibility(View.INVISIBLE);

		tv_nom_app.setTypeface(tf);
		tv_nom_app.setText(nom_app);
		bt_next.setTypeface(tf);
		bt_close.setTypeface(tf);
		iv_logo.setImageDrawable(logo);

		ll_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onEventData.onBtNextPushed();
				close();
			}
		});

		ll_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close button ends the whole host activity, not just the panel.
				act.finish();
			}
		});

		// Gestion des cookies
		new getCookieMessageFromApi().execute();

		handler = new Handler();
		runnable = new Runnable() {
			public void run() {

				// Example with MAX_INTER_WAIT_SEC = 3: the checks at 1, 2 and 3 seconds see 0, 1
				// and 2 and post again. The check at 4 seconds sees 3 and forces display. With 0,
				// the first check after 1 second forces it.
				if((messageLoaded && interLoaded) || INTER_WAIT_SEC>=MAX_INTER_WAIT_SEC) {
					interLoaded = true;
					messageLoaded = true;

					checkAff();
				} else {
					String mess = "waitLoad = " + String.valueOf(INTER_WAIT_SEC) + "/" + String.valueOf(MAX_INTER_WAIT_SEC);
					// Posting again before incrementing keeps one check per second until a
					// condition is met.
					handler.postDelayed(runnable, 1000);
					Log.i("DEBUG", mess);
					INTER_WAIT_SEC ++;
				}
			}
		};
		handler.postDelayed(runnable, 1000);
	}

	private android.view.View doDesignV4() {
		return View.inflate(act, R.layout.include_cookie_message_v4, null);
	}

	private android.view.View doDesignLight() {
		return View.inflate(act, R.layout.include_cookie_message_light, null);
	}

	private android.view.View doDesignColors() {
		return View.inflate(act, R.layout.include_cookie_message_colors, null);
	}

	public interface onEventReceived {
		void onBtNextPushed();
		void hasCguToDisplay();
		void hasNotCguToDisplay();
	}

	public void setOnEventListenerCall( onEventReceived eventData ) {
		this.onEventData = eventData;
	}

	public void enabledWaitLoadInter() {
		Log.i("DEBUG", "IncludeCookieMessage.enabledWaitLoadInter");
		waitLoadInter = true;
	}

	public void close() {
		// Collapses the panel to zero height rather than removing it from the layout.
		root.getLayoutParams().height = 0;
		root.setLayoutParams(root.getLayoutParams());
		root.invalidate();
	}

	public void setInterLoaded() {
		Log.i("DEBUG", "IncludeCookieMessage.setInterLoaded");
		interLoaded = true;
		checkAff();
	}

	private void checkAff() {
		Log.i("DEBUG", "IncludeCookieMessage.checkAff");
		// Content shows only once messageLoaded is true. It also needs either the interstitial
		// loaded or waitLoadInter false; otherwise the call just logs and returns.
		if((messageLoaded && !waitLoadInter) || (messageLoaded && interLoaded)) {
			progressBar.setVisibility(View.INVISIBLE);
			ll_next.setVisibility(View.VISIBLE);
			webview.setVisibility(View.VISIBLE);
			if(hasReceivedParam && cm.DISPLAY_BT_CLOSE) {
				ll_close.setVisibility(View.VISIBLE);
			}
			Log.i("DEBUG", "IncludeCookieMessage.checkAff:ok");
		} else {
			Log.i("DEBUG", "IncludeCookieMessage.checkAff:nok");
		}
	}

	private class getCookieMessageFromApi extends AsyncTask<String, Void, String> {

		boolean error = false;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... arg0) {
			String ret = "";
			try{
				// Replaces the shared message object from the background thread; any exception
				// marks the fetch as failed.
				cm = api.getCookie(codePays);
			}catch(Exception e){
				e.printStackTrace();
				error = true;
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String res) {
			try {
				if (!error) {
					if(cm.MESSAGE_COOKIE_ENABLED) {
						onEventData.hasCguToDisplay();
						// Expands the panel to fill its parent, since it may have been collapsed.
						root.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
						root.invalidate();
						hasReceivedParam = true;
						bt_close.setText(cm.BUTTON_CLOSE);
						bt_next.setText(cm.BUTTON);
						// The asset base URL lets the font URL in the header resolve against the
						// app's bundled assets.
						webview.loadDataWithBaseURL("file:///android_asset/", enteteHtml + cm.TEXT, "text/html", "UTF-8" ,null);
					} else {
						onEventData.hasNotCguToDisplay();
					}
				} else {
					// Echec param api
					onEventData.hasNotCguToDisplay();
				}
			} catch (Exception e) {
				// Any failure while applying the message is reported like a disabled message.
				onEventData.hasNotCguToDisplay();
				e.printStackTrace();
			}
			Log.i("DEBUG", "IncludeCookieMessage.messageLoaded");
			// Marked as loaded on every path, so the panel is never left waiting on the message
			// itself.
			messageLoaded = true;
			checkAff();
		}
	}

}

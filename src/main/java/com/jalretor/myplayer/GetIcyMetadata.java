package com.jalretor.myplayer;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Polls a stream's ICY metadata every 10 seconds and reports the title through
 * onEventDataReceived; run() restarts polling, stop() ends it.
 */
public class GetIcyMetadata {

	private Context _context;
	private String _streamUrl;
	private Timer timer;
	private GetIcyMetadataAsync gima;

	public GetIcyMetadata(Context ctx) {
		_context = ctx;
	}

    private onEventDataReceived onEventData = null;

    public void setOnEventData(onEventDataReceived eventData ) {
        onEventData = eventData;
    }

	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}



	public void run(final String streamUrl, final boolean getTitreAllowed) {

		// Cancels any previous timer so two pollers never run for different URLs.
		stop();

		_streamUrl = streamUrl;

		// Lancement appel tags si option activée
		if(getTitreAllowed) {
			Log.e("DEBUG", "GetIcyMetadata Timer run");

			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					try {
						gima = new GetIcyMetadataAsync();
						gima.execute();
						// Blocks the timer thread up to 80 s so polls never overlap; a slower
						// fetch throws here, is logged, and the next tick starts a new one.
						gima.get(80000, TimeUnit.MILLISECONDS);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}, 0, 10000);
		}
	}

	public interface onEventDataReceived {
		void OnGetData(String titre);
		void OnError(String error);
	}


	private class GetIcyMetadataAsync extends AsyncTask<String, Void, String> {
		boolean error = false;
		String titre = "";
		String errorMessage = "";
		// The stream this poll reads: its answer is dropped once another stream is polled.
		final String url = _streamUrl;


		@Override
		protected void onPreExecute() {
		}


		@Override
		protected String doInBackground(String... arg0) {
			String ret = "";
			try {
				// Recherche tags
				IcyStreamMeta icy = new IcyStreamMeta(new URL(url));
				Log.d("SONG", icy.getTitle());
				titre = icy.getTitle();
				// Read once getTitle has fetched the metadata, which sets it.
				error = icy.isError();
			} catch (Exception e) {
				errorMessage = e.getMessage();
				error = true;
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String res) {
			if (!url.equals(_streamUrl)) {
				return;
			}
			try {
                // getMessage() can return null, so OnError always receives a non-null string.
                if(errorMessage == null) {
                    errorMessage = "";
                }
				if(error == false) {
                    onEventData.OnGetData(titre);
				} else {
					// The first failed poll stops the timer; polling resumes only on another run()
					// call.
					stop();
                    onEventData.OnError(errorMessage);
				}
			} catch (Exception e) {
				Log.e("POST_EXECUTE", getClass().getName() + ":" + e.getMessage());
			}
		}
	}

	public class IcyStreamMeta {
		protected  URL streamUrl;
		private Map<String, String> metadata;
		private boolean isError;

		public IcyStreamMeta(URL streamUrl) {
			this.setStreamUrl(streamUrl);
			isError = false;
			Log.e("DEBUG", "GetIcyMetadata.IcyStreamMeta");
		}

		public String getTitle() throws IOException {
			Log.e("DEBUG", "GetIcyMetadata.getTitle");
			String s = "";
			String titre;
			Map<String, String> data = getMetadata();
			if (data == null){
				s = "";
			} else {
				if (!data.containsKey("StreamTitle")) {
					s = "";
				} else {
					// Réencodage ISO-8859-1 vers UTF-8
					try {
						// Reinterprets bytes read as ISO-8859-1 as UTF-8, so UTF-8 titles sent raw
						// show correctly; an encoding failure falls back to the raw trimmed value.
						titre = new String(data.get("StreamTitle").trim().getBytes("ISO-8859-1"), "UTF-8");
						titre = titre.replace("_"," ");
						// Si uniquement chiffres, espaces et tirets = titre vide
						String isOk = titre.replace(" ","").replace("-","").replaceAll("\\d","");
						if (isOk.isEmpty()){
							titre = "";
						}
					} catch(Exception e) {
						e.printStackTrace();
						titre = data.get("StreamTitle").trim();
					}
					// Suppression espaces multiples
					titre = titre.replaceAll(" +", " ");

					s = titre;
				}
			}
			return s;
		}

		public Map<String, String> getMetadata() throws IOException {
			if (metadata == null) {
				this.refreshMeta();
			}
			return metadata;
		}

		public void refreshMeta() throws IOException {
			retreiveMetadata();
		}

		/**
		 * Connects with Icy-MetaData: 1, reads the metaint interval, skips that many audio bytes,
		 * then reads one metadata block; sets isError and leaves metadata null if no interval is
		 * found.
		 */
		private void retreiveMetadata() throws IOException {


			URLConnection con = streamUrl.openConnection();
			con.setRequestProperty("Icy-MetaData", "1");
			con.setRequestProperty("Connection", "close");
			con.connect();

			int metaDataOffset = 0;
			Map<String, List<String>> headers = con.getHeaderFields();
			InputStream stream = con.getInputStream();
			// The stream is closed on every way out, early returns and exceptions included.
			try {
				if (headers.containsKey("icy-metaint")) {
					// Headers uses the non-standard Icy
					metaDataOffset = Integer.parseInt(headers.get("icy-metaint").get(0));
					Log.e("DEBUG", "GetIcyMetadata.metaDataOffset=" + metaDataOffset);
				} else {
					// Headers are set by the mp3 itself
					StringBuilder strHeaders = new StringBuilder();
					int c;
					int max = 0;
					// Without an icy-metaint header, scans at most 16384 bytes for a blank line ending
					// in-stream headers; hitting the cap is an error.
					while ((c = stream.read()) != -1 && max<=16384){
						strHeaders.append((char) c);

						if (strHeaders.length() > 5){
							String substr = strHeaders.substring((strHeaders.length() - 4),strHeaders.length());
							if (substr.equals("\r\n\r\n")){
								// end of headers - none found so far
								break;
							}
						}
						max++;

						if(max>=16384) {
							isError = true;
							return;
						}

					}


					// Match headers to get metadata offset within a stream
					Pattern p = Pattern.compile("\\r\\n(icy-metaint):\\s*(.*)\\r\\n");
					Matcher m = p.matcher(strHeaders.toString());
					if (m.find()) {
						metaDataOffset = Integer.parseInt(m.group(2));
					}
				}

				// In case no data was sent
				if (metaDataOffset == 0) {
					isError = true;
					Log.e("DEBUG", "retreiveMetadata - no offset");
					return;
				}

				// Read metadata
				int b;
				int count = 0;
				int metaDataLength = 4080; // 4080 is the max length
				boolean inData = false;
				StringBuilder metaData = new StringBuilder();
				// Stream position should be either at the beginning or right after headers
				while ((b = stream.read()) != -1) {
					count++;

					// Length of the metadata
					if (count == metaDataOffset + 1) {
						metaDataLength = b * 16;
					}

					// Keeps the block's bytes after the length byte, up to its last one; NUL padding
					// is skipped.
					inData = count > metaDataOffset + 1 && count <= (metaDataOffset + 1 + metaDataLength);
					if (inData) {
						if (b != 0) {
							metaData.append((char)b);
						}
					}
					// Stops after one block so the connection is not read further.
					if (count > (metaDataOffset + metaDataLength)) {
						break;
					}

				}

				// Set the data
				metadata = parseMetadata(metaData.toString());

				Log.e("DEBUG", "retreiveMetadata.metadata=" + metadata);
			} finally {
				stream.close();
			}
		}

		public boolean isError(){
			return isError;
		}

		public void setStreamUrl(URL streamUrl) {
			this.metadata = null;
			this.streamUrl = streamUrl;
			this.isError = false;
		}

		/**
		 * Splits on ';' and keeps only entries shaped like Key='value'; a value containing ';' or
		 * a quote is dropped.
		 */
		public Map<String, String> parseMetadata(String metaString) {
			Map<String, String> metadata = new HashMap<String, String>();
			String[] metaParts = metaString.split(";");
			Pattern p = Pattern.compile("^([a-zA-Z]+)=\\'([^\\']*)\\'$");
			Matcher m;
			for (int i = 0; i < metaParts.length; i++) {
				m = p.matcher(metaParts[i]);
				if (m.find()) {
					metadata.put(m.group(1), m.group(2));
				}
			}
			return metadata;
		}
	}

}

package com.brasavo.soccerquiz.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.brasavo.soccerquiz.utils.LogUtils;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends API requests. The parameters are taken on the caller's thread, the requests of all
 * instances are posted one at a time, in the order they were asked for, on Android's serial
 * background executor, and each reply is handed back on the UI thread: the whole JSON reply, or
 * null when the request failed or the reply is no JSON object. Holds no state, so one instance
 * may send many requests.
 */
public class NetworkHelper {

	// System property that points the API URLs at another server, e.g. "http://127.0.0.1:8123"
	public final static String SERVER_PROPERTY = "soccerquiz.server";

	private final static int TIMEOUT = 15000;

	public void sendApiRequest(Context context, final NetworkHelperInterface networkHelperInterface) {
		final String[] params = networkHelperInterface.getApiInputParams();
		final Handler handler = new Handler(Looper.getMainLooper());

		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final JSONObject result = post(params[0], params[1]);
				handler.post(new Runnable() {
					@Override
					public void run() {
						networkHelperInterface.apiResultAction(result);
					}
				});
			}
		});
	}

	private static JSONObject post(String body, String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();

			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder reply = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null)
				reply.append(line).append('\n');
			in.close();

			LogUtils.d("NetworkHelper", reply.toString());
			return new JSONObject(reply.toString());
		} catch (Exception e) {
			LogUtils.e("NetworkHelper", url + ": " + e);
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Replaces the scheme and host[:port] of the URL with the server setting, keeping the path.
	 * Without the setting the URL is used as given.
	 */
	static String serverUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0)
			return url;
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}
}

/*
 * Offers a connectivity check and a blocking HTTP GET that returns the response body as one
 * string. getHttpResponse first calls isInternetOnline and returns the marker text when the device
 * is offline. Otherwise it reads every line of the body into the result. A URL that fails to parse
 * or a failed read gives an empty string instead.
 */
package com.talvilia.funnyfails.requestor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Request from the API application. Method for connecting with api.
 */
public class ApiPhotoClient {

	/**
	 * Online means Wi-Fi or mobile is both available and in the CONNECTED detailed state; other
	 * network types are not checked.
	 */
	public static Boolean isInternetOnline( Context context ) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo networkInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if ((networkInfoWifi != null && networkInfoWifi.isAvailable() &&
				networkInfoWifi.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) ||
				(networkInfoMobile != null && networkInfoMobile.isAvailable() &&
						networkInfoMobile.getDetailedState() == NetworkInfo.DetailedState.CONNECTED)
				) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returned in place of a body when offline, so callers have to compare against it before
	 * treating the result as data.
	 */
	private static String HTTP_ERROR_RESPONSE = "No Connection";

	public static String getHttpResponse( String urlString, Context context ){
		HttpURLConnection con = null;
		URL url = null;
		BufferedReader in;
		String data = "";
		Boolean internetOnline = isInternetOnline( context );

		try{
			url = new URL( urlString );
		}catch(Exception e){
			Log.i( "INFO", "Error creating URL -> " + urlString );
		}

		if(url != null && internetOnline){
			try{
				con = ( HttpURLConnection ) url.openConnection();
				con.setUseCaches( true );

				in = new BufferedReader( new InputStreamReader( con.getInputStream() ) );

				String line;
				// readLine drops line terminators, so a body with the lines a and b comes back as
				// ab.
				while ( ( line = in.readLine() ) != null ) {
					data += line;
				}

				in.close();
				con.disconnect();

			}catch(Exception e){
				// On failure the connection is released, which closes its stream, and whatever was
				// read before the exception is dropped.
				if(con != null){
					con.disconnect();
				}
				data = "";
				Log.i( "INFO", "Error connecting to " + urlString + e.toString() );
			}

		}else if(!internetOnline){
			Log.i( "Error", "Internet connection not available" );
			return HTTP_ERROR_RESPONSE;
		}

		// Also reached with an empty string when the device is online but the URL could not be
		// parsed.
		return data;
	}
}

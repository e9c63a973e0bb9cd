package com.talvilia.funnyfails;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Lazy singleton over the default SharedPreferences; it is not synchronized.
 */
public class AppPreferences {

	private SharedPreferences mSharedPreferences;
	private static AppPreferences mAppPreferences;

	protected AppPreferences(Context context) {
		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
	}

	/**
	 * The context passed first is kept, so pass an application or long-lived context to avoid
	 * holding an activity.
	 */
	public static AppPreferences getInstance(Context context) {
		if (mAppPreferences == null) {
			mAppPreferences = new AppPreferences(context);
		}
		return mAppPreferences;
	}

	/**
	 * Set Rate Notification
	 * 
	 * @param openFromRateNotification
	 *            value
	 */
	public void setOpenFromRateNotification(boolean openFromRateNotification) {
		// Flags use commit(), which writes synchronously, so the value is on disk before the call
		// returns.
		mSharedPreferences.edit()
				.putBoolean("open_from_rate_notification",
						openFromRateNotification)
				.commit();
	}

	/**
	 * Get Rate Notification
	 */
	public boolean getOpenFromRateNotification() {
		return mSharedPreferences.getBoolean("open_from_rate_notification",
				false);
	}

	/**
	 * Set Market rated
	 * 
	 * @param marketRated
	 *            value
	 */
	public void setMarketRated(boolean marketRated) {
		mSharedPreferences.edit().putBoolean("market_rated", marketRated)
				.commit();
	}

	/**
	 * Get Market rated
	 */
	public boolean getMarketRated() {
		return mSharedPreferences.getBoolean("market_rated", false);
	}

	/**
	 * Set Cookies Privacy Policy Accepted
	 * 
	 * @param accepted
	 *            cookies privacy policy
	 */
	public void setCookiesPrivacyPolicyAccepted(boolean accepted) {
		mSharedPreferences.edit()
				.putBoolean("cookies_privacy_policy_accepted", accepted)
				.commit();
	}

	/**
	 * Get Cookies Privacy Policy Accepted
	 * 
	 */
	public boolean getCookiesPrivacyPolicyAccepted() {
		return mSharedPreferences.getBoolean(
				"cookies_privacy_policy_accepted", false);
	}

	/**
	 * Set API Configuration
	 * 
	 * @param json
	 *            content
	 */
	public void setApiConfiguration(String json) {
		// commit() blocks the caller until the configuration JSON is written to disk.
		mSharedPreferences.edit().putString("api_configuration", json).commit();
	}

	/**
	 * Get API Configuration
	 * 
	 */
	public String getApiConfiguration() {
		// The empty-string default is the "nothing saved" marker checked by AppData.
		return mSharedPreferences.getString("api_configuration", "");
	}

	/**
	 * Set Pranks API Videos
	 * 
	 * @param json
	 *            content
	 */
	public void setPranksApiVideos(String json) {
		// Video lists use apply(), which writes asynchronously; a crash right after may lose the
		// write.
		mSharedPreferences.edit().putString("api_pranks_videos", json).apply();
	}

	/**
	 * Get Pranks API Videos
	 * 
	 */
	public String getPranksApiVideos() {
		return mSharedPreferences.getString("api_pranks_videos", "");
	}

	/**
	 * Set Funny API Videos
	 * 
	 * @param json
	 *            content
	 */
	public void setFunnyApiVideos(String json) {
		mSharedPreferences.edit().putString("api_funny_videos", json).apply();
	}

	/**
	 * Get Funny API Videos
	 * 
	 */
	public String getFunnyApiVideos() {
		return mSharedPreferences.getString("api_funny_videos", "");
	}
	
	/**
	 * Set Favourites Videos
	 * 
	 * @param json
	 *            content
	 */
	public void setFavouritesVideos(String json) {
		mSharedPreferences.edit().putString("favourites_videos", json).apply();
	}

	/**
	 * Get Favourites Videos
	 * 
	 */
	public String getFavouritesVideos() {
		return mSharedPreferences.getString("favourites_videos", "");
	}
	
	/**
	 * Set Historic Videos
	 * 
	 * @param json
	 *            content
	 */
	public void setHistoricVideos(String json) {
		mSharedPreferences.edit().putString("historic_videos", json).apply();
	}

	/**
	 * Get Historic Videos
	 * 
	 */
	public String getHistoricVideos() {
		return mSharedPreferences.getString("historic_videos", "");
	}
}

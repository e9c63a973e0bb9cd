/*
 * Holds the app settings that Gson fills from the configuration response: the rating prompt, the
 * ad placements, a cross-promoted app and the content type. Every field starts with a default, and
 * keys absent from the JSON keep that default, so a partial response still gives a usable object.
 * Callers read the values through the getters. isApiAppCrossPromotionEnabled combines the
 * promotion flag with a check that all three promotion strings are present.
 */
package com.talvilia.funnyfails.data;

import com.google.gson.annotations.SerializedName;

/**
 * GSON class for the application configuration received from API.
 */
public class ApiAppConfiguration{

	@SerializedName( "showAppirater" )
	private boolean apiAppRater = true;

	/**
	 * Read from the JSON key appiraterViews and 3 when the key is absent; nothing here rejects
	 * zero or negative values.
	 */
	@SerializedName( "appiraterViews" )
	private int apiAppRaterViews = 3;

	@SerializedName( "showBannerAd" )
	private boolean apiAppBannerAd = true;

	@SerializedName( "showSplashAd" )
	private boolean apiAppLoaderAd = true;

	@SerializedName( "showListAd" )
	private boolean apiAppVideoListAd = true;

	/**
	 * Off by default, unlike the ad and rating flags, so promotion appears only when the response
	 * turns it on.
	 */
	@SerializedName( "showRefCruzada" )
	private boolean apiAppCrossPromotion = false;

	@SerializedName( "promotedAppName" )
	private String apiAppCrossPromotionName = null;

	@SerializedName( "promotedAppThumb" )
	private String apiAppCrossPromotionThumbnail = null;

	@SerializedName( "promotedAppLink" )
	private String apiAppCrossPromotionUrl = null;

	@SerializedName( "content" )
	private String apiAppContent = "VIDEOS";

	/**
	 * With an explicit no-argument constructor, Gson builds the object through it, so the field
	 * defaults above are set before the JSON values overwrite them.
	 */
	public ApiAppConfiguration(){

	}

	public boolean isApiAppRater(){
		return apiAppRater;
	}

	public void setApiAppRater( boolean apiAppRater ){
		this.apiAppRater = apiAppRater;
	}

	public int getApiAppRaterViews(){
		return apiAppRaterViews;
	}

	public void setApiAppRaterViews( int apiAppRaterViews ){
		this.apiAppRaterViews = apiAppRaterViews;
	}

	public boolean isApiAppBannerAd(){
		return apiAppBannerAd;
	}

	public void setApiAppBannerAd( boolean apiAppBannerAd ){
		this.apiAppBannerAd = apiAppBannerAd;
	}

	public boolean isApiAppLoaderAd(){
		return apiAppLoaderAd;
	}

	public void setApiAppLoaderAd( boolean apiAppLoaderAd ){
		this.apiAppLoaderAd = apiAppLoaderAd;
	}

	public boolean isApiAppVideoListAd(){
		return apiAppVideoListAd;
	}

	public void setApiAppVideoListAd( boolean apiAppVideoListAd ){
		this.apiAppVideoListAd = apiAppVideoListAd;
	}

	public boolean isApiAppCrossPromotion(){
		return apiAppCrossPromotion;
	}

	public void setApiAppCrossPromotion( boolean apiAppCrossPromotion ){
		this.apiAppCrossPromotion = apiAppCrossPromotion;
	}

	public String getApiAppCrossPromotionName(){
		return apiAppCrossPromotionName;
	}

	public void setApiAppCrossPromotionName( String apiAppCrossPromotionName ){
		this.apiAppCrossPromotionName = apiAppCrossPromotionName;
	}

	public String getApiAppCrossPromotionThumbnail(){
		return apiAppCrossPromotionThumbnail;
	}

	public void setApiAppCrossPromotionThumbnail( String apiAppCrossPromotionThumbnail ){
		this.apiAppCrossPromotionThumbnail = apiAppCrossPromotionThumbnail;
	}

	public String getApiAppCrossPromotionUrl(){
		return apiAppCrossPromotionUrl;
	}

	public void setApiAppCrossPromotionUrl( String apiAppCrossPromotionUrl ){
		this.apiAppCrossPromotionUrl = apiAppCrossPromotionUrl;
	}

	/**
	 * True only when the flag is set and the name, link and thumbnail are all non-null. For
	 * example, showRefCruzada true with no promotedAppThumb key gives false. An empty string still
	 * counts as present.
	 */
	public boolean isApiAppCrossPromotionEnabled(){
		return (apiAppCrossPromotion && apiAppCrossPromotionName != null && apiAppCrossPromotionUrl != null
				&& apiAppCrossPromotionThumbnail != null);
	}

	public String getApiAppContent(){
		return apiAppContent;
	}

	public void setApiAppContent( String apiAppContent ){
		this.apiAppContent = apiAppContent;
	}
}

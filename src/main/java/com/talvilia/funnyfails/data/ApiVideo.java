/*
 * Carries one video item as Gson maps it from the API, pairing each JSON key with a field and
 * exposing plain getters and setters. No field has an initializer, so keys missing from the JSON
 * leave the strings null and the counters 0.
 */
package com.talvilia.funnyfails.data;

import com.google.gson.annotations.SerializedName;

/**
 * GSON class for Video received from API.
 */
public class ApiVideo{

	/**
	 * Maps the JSON key _id and stays null if the response omits it.
	 */
	@SerializedName( "_id" )
	private String apiVideoId;

	@SerializedName( "title" )
	private String apiVideoTitle;

	@SerializedName( "url" )
	private String apiVideoUrl;

	@SerializedName( "thumbnail" )
	private String apiVideoThumbnail;

	/**
	 * A counter stays 0 when its key is missing, and a reader cannot tell that apart from a real
	 * count of zero.
	 */
	@SerializedName( "numLikes" )
	private int apiVideoLikes;

	@SerializedName( "numShares" )
	private int apiVideoShares;

	@SerializedName( "numViews" )
	private int apiVideoViews;

	public ApiVideo(){

	}

	public String getApiVideoId(){
		return apiVideoId;
	}

	public void setApiVideoId( String apiVideoId ){
		this.apiVideoId = apiVideoId;
	}

	public String getApiVideoTitle(){
		return apiVideoTitle;
	}

	public void setApiVideoTitle( String apiVideoTitle ){
		this.apiVideoTitle = apiVideoTitle;
	}

	public String getApiVideoUrl(){
		return apiVideoUrl;
	}

	public void setApiVideoUrl( String apiVideoUrl ){
		this.apiVideoUrl = apiVideoUrl;
	}

	public String getApiVideoThumbnail(){
		return apiVideoThumbnail;
	}

	public void setApiVideoThumbnail( String apiVideoThumbnail ){
		this.apiVideoThumbnail = apiVideoThumbnail;
	}

	public int getApiVideoLikes(){
		return apiVideoLikes;
	}

	public void setApiVideoLikes( int apiVideoLikes ){
		this.apiVideoLikes = apiVideoLikes;
	}

	public int getApiVideoShares(){
		return apiVideoShares;
	}

	public void setApiVideoShares( int apiVideoShares ){
		this.apiVideoShares = apiVideoShares;
	}

	public int getApiVideoViews(){
		return apiVideoViews;
	}

	public void setApiVideoViews( int apiVideoViews ){
		this.apiVideoViews = apiVideoViews;
	}
}

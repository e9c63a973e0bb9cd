package com.talvilia.funnyfails.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * GSON class for the "photoset" object of a Flickr photoset response.
 */
public class ApiPhotoList{

	/**
	 * Placeholders: the app's Flickr key and photoset id are not kept in the sources.
	 */
	static final String FLICKR_API_KEY = "FLICKR_API_KEY";
	static final String FLICKR_PHOTOSET_ID = "72157700000000000";

	@SerializedName( "photo" )
	private List<ApiPhoto> photoList;

	public ApiPhotoList(){

	}

	public List<ApiPhoto> getPhotoList(){
		return photoList;
	}

	/**
	 * Request URL for the photos of the app's photoset, as JSON without a callback wrapper.
	 */
	public static String getAlbumApiUrl(){
		return ApiPhoto.getFlickrEndpoint() + "?method=flickr.photosets.getPhotos&api_key=" + FLICKR_API_KEY
				+ "&photoset_id=" + FLICKR_PHOTOSET_ID + "&format=json&nojsoncallback=1";
	}
}

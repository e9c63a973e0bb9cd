package com.talvilia.funnyfails.data;

import com.google.gson.annotations.SerializedName;

/**
 * GSON class for one photo of a Flickr photoset.
 */
public class ApiPhoto{

	@SerializedName( "id" )
	private String id;

	@SerializedName( "secret" )
	private String secret;

	@SerializedName( "server" )
	private String server;

	@SerializedName( "farm" )
	private int farm;

	@SerializedName( "title" )
	private String title;

	public ApiPhoto(){

	}

	public String getId(){
		return id;
	}

	public String getSecret(){
		return secret;
	}

	public String getTitle(){
		return title;
	}

	/**
	 * The photo's image in Flickr's static form: farm, server, id and secret; the system property
	 * flickr.images points the part before the server at another host.
	 */
	public String getFlickrImageURL(){
		return System.getProperty( "flickr.images", "https://farm" + farm + ".staticflickr.com/" ) + server + "/" + id + "_" + secret + ".jpg";
	}

	/**
	 * Request URL for a photo's info, whose description the viewer shows.
	 */
	public static String getPhotoApiUrl( String id, String secret ){
		return getFlickrEndpoint() + "?method=flickr.photos.getInfo&api_key=" + ApiPhotoList.FLICKR_API_KEY
				+ "&photo_id=" + id + "&secret=" + secret + "&format=json&nojsoncallback=1";
	}

	/**
	 * Flickr's REST address; the system property flickr.endpoint points it at another server.
	 */
	static String getFlickrEndpoint(){
		return System.getProperty( "flickr.endpoint", "https://api.flickr.com/services/rest/" );
	}
}

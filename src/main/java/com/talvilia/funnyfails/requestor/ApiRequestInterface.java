/*
 * Declares the calls Retrofit turns into HTTP requests: fetching the app configuration, fetching a
 * video list, and recording a like, share or view for one item. Each method returns void and
 * delivers its result or error asynchronously through the Callback. The String argument is
 * substituted into the path.
 */
package com.talvilia.funnyfails.requestor;

import com.talvilia.funnyfails.data.ApiAppConfiguration;
import com.talvilia.funnyfails.data.ApiVideo;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Service requests to the application API.
 */
public interface ApiRequestInterface{

	@GET( "/apps/{api_app_configuration}" )
	void getApiAppConfiguration( @Path( "api_app_configuration" ) String appConfiguration, Callback<ApiAppConfiguration> callback );

	/**
	 * The sortby=views query is part of the path, so it is sent with every list request.
	 */
	@GET( "/categories/{api_video_list}?sortby=views" )
	void getApiVideoList( @Path( "api_video_list" ) String videoListId, Callback<List<ApiVideo>> callback );

	@POST( "/items/{api_video}/like" )
	void updateApiVideoLikes( @Path( "api_video" ) String videoId, Callback<Response> callback );

	@POST( "/items/{api_video}/share" )
	void updateApiVideoShares( @Path( "api_video" ) String videoId, Callback<Response> callback );

	@POST( "/items/{api_video}/view" )
	void updateApiVideoViews( @Path( "api_video" ) String videoId, Callback<Response> callback );

}

/*
 * Builds one Retrofit adapter for ApiRequestInterface on the first call and returns that same
 * instance afterwards. The endpoint comes from the api.endpoint system property, or from a
 * built-in default when the property is unset.
 */
package com.talvilia.funnyfails.requestor;

import retrofit.RestAdapter;

/**
 * Single request from the API application.
 */
public class ApiRequestClient{

	private static ApiRequestInterface mApiRequestInterface;

	public static ApiRequestInterface getRequestInterface(){
		if(mApiRequestInterface == null){
			RestAdapter adapter = new RestAdapter.Builder()
					.setEndpoint( System.getProperty( "api.endpoint", "https://api-gateway.example" ) )
					.build();

			mApiRequestInterface = adapter.create( ApiRequestInterface.class );
		}

		return mApiRequestInterface;
	}
}

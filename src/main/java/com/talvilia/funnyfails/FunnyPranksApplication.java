/*
 * Starts the third-party SDKs once per process, when the application is created.
 */
package com.talvilia.funnyfails;

import android.app.Application;

public class FunnyPranksApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AppSDKs.initializeAll(FunnyPranksApplication.this);
	}
}

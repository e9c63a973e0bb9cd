/*
 * Runs the startup screen: it fetches the remote app configuration, loads the content that
 * configuration calls for, and only then reveals an enter button that leads to the menu, possibly
 * through an interstitial ad. The chain runs through network callbacks: configuration first, then
 * prank videos and funny videos for "VIDEOS" or "HIBRIDO" content, then the photo album through
 * ParseTask for "HIBRIDO" or any other content, normally ending in getCookiesPrivacyPolicyDialog.
 * Each fetched list is saved in AppData, so a later launch whose fetch fails can go on with stored
 * data instead of stopping at a retry snackbar. The primary interstitial field is shared by the
 * startup path, the button delay and the tap handler.
 */
package com.talvilia.funnyfails.ui.loader;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.talvilia.funnyfails.AppData;
import com.talvilia.funnyfails.AppNavigation;
import com.talvilia.funnyfails.AppPreferences;
import com.talvilia.funnyfails.R;
import com.talvilia.funnyfails.data.ApiAppConfiguration;
import com.talvilia.funnyfails.data.ApiPhoto;
import com.talvilia.funnyfails.data.ApiPhotoList;
import com.talvilia.funnyfails.data.ApiVideo;
import com.talvilia.funnyfails.requestor.ApiPhotoClient;
import com.talvilia.funnyfails.requestor.ApiRequestClient;
import com.talvilia.funnyfails.ui.CustomAppcompatActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoaderActivity extends CustomAppcompatActivity {

    /**
     * Primary interstitial; it stays null when the stored configuration disables the loader ad,
     * and both getEnterButton and buttonLoaderPressed test for that.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Fallback interstitial, built only when the primary one is not ready at tap time; the
     * listener reads this field back to show it.
     */
    private InterstitialBuilder mInterstitialBuilder;

    /**
     * Filled by parseJSON on the ParseTask background thread and read in onPostExecute on the main
     * thread; only mFlickrPhotos is stored in AppData.
     */
    private ApiPhotoList mFlickrPhotoList;
    private List<ApiPhoto> mFlickrPhotos;

    /***********************************************************************************************
     * Activity initialization
     **********************************************************************************************/

    // ON CREATE -------------------------------------------------------------------------------------------------------

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loader);

        // When launched from the rate notification the activity closes at once; clearing the flag
        // first lets the next launch run the normal startup.
        if ( AppPreferences.getInstance(this).getOpenFromRateNotification()) {
            AppPreferences.getInstance(this).setOpenFromRateNotification(false);
            finish();
        }

        else {
            // The ad is requested before the configuration fetch starts, so it is gated by
            // whatever configuration AppData already held; with none stored it is always loaded.
            populateLoaderInterstitial();
            getApiAppConfiguration();
        }
    }

    // POPULATE LOADER INTERSTITIAL
    private void populateLoaderInterstitial() {
        if ( (AppData.getApiAppConfiguration(this) == null) || (AppData.getApiAppConfiguration(this).isApiAppLoaderAd()) ) {
            mInterstitialAd = new InterstitialAd(LoaderActivity.this);
            mInterstitialAd.setAdUnitId(getString(R.string.admobAppInterstitial));
            mInterstitialAd.setAdListener(new AdListener() {
                // Closing the ad is the route to the menu when buttonLoaderPressed showed it.
                @Override
                public void onAdClosed() {
                    // Once the ad is displayed and closed, navigate to the app menu
                    AppNavigation.navigateToMenu(LoaderActivity.this);
                }
            });
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }


    //  GET API APP CONFIGURATION OBJECT
    private void getApiAppConfiguration() {

        // Both callbacks pick the next step the same way, so a failed fetch routes by the stored
        // configuration, and with none stored it takes the photo path.
        ApiRequestClient.getRequestInterface().getApiAppConfiguration(getString(R.string.apiAppConfiguration), new Callback<ApiAppConfiguration>() {
            @Override
            public void success(ApiAppConfiguration apiAppConfiguration, Response response) {
                // A null body does not overwrite the stored configuration, yet the routing below
                // then treats the content as photos.
                if (apiAppConfiguration != null) {
                    AppData.setApiAppConfiguration(LoaderActivity.this, apiAppConfiguration);
                }
                if ( (apiAppConfiguration != null) && (apiAppConfiguration.getApiAppContent().equalsIgnoreCase("VIDEOS") ||
                        apiAppConfiguration.getApiAppContent().equalsIgnoreCase("HIBRIDO"))) {
                    getApiPrankVideoList();
                }
                else {
                    new ParseTask().execute();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                ApiAppConfiguration apiAppConfiguration = AppData.getApiAppConfiguration(LoaderActivity.this);
                if ( (apiAppConfiguration != null) && (apiAppConfiguration.getApiAppContent().equalsIgnoreCase("VIDEOS") ||
                        apiAppConfiguration.getApiAppContent().equalsIgnoreCase("HIBRIDO")) ) {
                    getApiPrankVideoList();
                }
                else {
                    new ParseTask().execute();
                }
            }
        });
    }

    // GET API PRANK VIDEO LIST
    private void getApiPrankVideoList () {

        ApiRequestClient.getRequestInterface().getApiVideoList(getString(R.string.apiPranksVideoList), new Callback<List<ApiVideo>>() {
            @Override
            public void success(List<ApiVideo> apiPrankVideoList, Response response) {
                // An empty list counts as an error, so an empty reply never replaces stored prank
                // videos.
                if ( (apiPrankVideoList != null) && (apiPrankVideoList.size() > 0) ){
                    AppData.setPranksApiVideos(LoaderActivity.this, apiPrankVideoList);
                    getApiFunnyVideoList();
                }
                else {
                    errorReceived();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                errorReceived();
            }

            private void errorReceived() {
                // With nothing stored, the chain stops at an indefinite snackbar whose action
                // retries only this request; with stored videos, startup continues on the cached
                // list.
                if (AppData.getPranksApiVideos(LoaderActivity.this) == null) { // Error and no data stored
                    Snackbar.make(findViewById(R.id.layoutFullscreen), R.string.snackbarErrorVideos, Snackbar.LENGTH_INDEFINITE)
                            .setDuration(Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.snackbarErrorVideosAction, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getApiPrankVideoList();
                                }
                            })
                            .setActionTextColor(getResources().getColor(R.color.colorAccent))
                            .show();
                }
                else {  // Error but stored data
                    getApiFunnyVideoList();
                }
            }
        });
    }

    // GET API FUNNY VIDEO LIST
    private void getApiFunnyVideoList () {
        ApiRequestClient.getRequestInterface().getApiVideoList(getString(R.string.apiFunnyVideoList), new Callback<List<ApiVideo>>() {

            @Override
            public void success(List<ApiVideo> apiFunnyVideoList, Response response) {
                if ( (apiFunnyVideoList != null) && (apiFunnyVideoList.size() > 0) ){
                    AppData.setFunnyApiVideos(LoaderActivity.this, apiFunnyVideoList);
                    ApiAppConfiguration apiAppConfiguration = AppData.getApiAppConfiguration(LoaderActivity.this);
                    // Only "VIDEOS" skips the photo album; "HIBRIDO", any other content, or no
                    // stored configuration still runs ParseTask before the policy check.
                    if ((apiAppConfiguration != null) && (apiAppConfiguration.getApiAppContent().equalsIgnoreCase("VIDEOS"))) {
                        getCookiesPrivacyPolicyDialog();
                    }
                    else {
                        new ParseTask().execute();
                    }
                }
                else {
                    errorReceived();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                errorReceived();
            }

            private void errorReceived() {
                if (AppData.getFunnyApiVideos(LoaderActivity.this) == null) { // Error and no data stored
                    Snackbar.make(findViewById(R.id.layoutFullscreen), R.string.snackbarErrorVideos, Snackbar.LENGTH_INDEFINITE)
                            .setDuration(Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.snackbarErrorVideosAction, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getApiFunnyVideoList();
                                }
                            })
                            .setActionTextColor(getResources().getColor(R.color.colorAccent))
                            .show();
                }
                else {  // Error but stored data
                    // The fallback on stored funny videos goes straight to the policy check,
                    // skipping the photo fetch even for "HIBRIDO" content.
                    getCookiesPrivacyPolicyDialog();
                }
            }
        });
    }


    // POPULATE COOKIES PRIVACY POLICY DIALOG ------------------------------------------------------------------------------

    public void getCookiesPrivacyPolicyDialog () {

        // The button is revealed here only once the policy has been accepted; otherwise the dialog
        // is opened and this method does not reveal the button.
        if (!AppPreferences.getInstance(this).getCookiesPrivacyPolicyAccepted())
            AppNavigation.navigateToCookiesPrivacyPolicyDialog(this);
        else
            getEnterButton(1500);
    }

    public void getEnterButton(int delay) {

        // Shorter delay when there is no interstitial or it has already loaded
        if ( (mInterstitialAd == null) || (mInterstitialAd.isLoaded()) ) {
            // Integer halving: the 1500 ms passed above becomes 750 ms when there is no primary ad
            // to wait for or it has already loaded; a pending ad gets the full delay to finish
            // loading.
            delay /= 2;
        }

        final Button buttonLoader = findViewById(R.id.buttonLoader);

        // Posting on the button's queue runs the reveal on the main thread after the delay.
        buttonLoader.postDelayed(new Runnable() {
            @Override
            public void run() {

                findViewById(R.id.progressBarLoader).setVisibility(View.GONE);
                Animation slideIn = AnimationUtils.loadAnimation(LoaderActivity.this, R.anim.sliding_in_button);
                buttonLoader.startAnimation(slideIn);
                buttonLoader.setVisibility(View.VISIBLE);
            }
        }, delay);
    }

    /**
     * Three cases at tap time: the primary ad is loaded and the loader ad is allowed (or no
     * configuration is stored), so it is shown and onAdClosed navigates; the ad is loaded but
     * disallowed, or the configuration disables the loader ad, so the menu opens directly;
     * otherwise the ad is allowed but not ready, so the fallback interstitial is preloaded and
     * shown once it loads.
     */
    public void buttonLoaderPressed ( View v ) {
        if ( (mInterstitialAd != null) && (mInterstitialAd.isLoaded()) && ( (AppData.getApiAppConfiguration(this) == null) ||
                (AppData.getApiAppConfiguration(this).isApiAppLoaderAd() ))) {
            mInterstitialAd.show();
        }
        else if (  ( (mInterstitialAd != null) && (mInterstitialAd.isLoaded()) ) ||
                ( (AppData.getApiAppConfiguration(this) != null) && (!AppData.getApiAppConfiguration(this).isApiAppLoaderAd()))  ) {
            AppNavigation.navigateToMenu(LoaderActivity.this);
        } else {

            mInterstitialBuilder = InterstitialBuilder.create()
                    .setListener(new InterstitialListener() {
                        public void onAdLoaded() {
                            // The null check guards against the field not yet being assigned when
                            // the load callback runs.
                            if (mInterstitialBuilder != null) {
                                mInterstitialBuilder.show(LoaderActivity.this);
                            }
                        }

                        // Failure to load and dismissal both lead to the menu; a click alone does
                        // not.
                        public void onAdFailedToLoad(InterstitialError error) {
                            AppNavigation.navigateToMenu(LoaderActivity.this);
                        }

                        public void onClick() {
                            // button clicked, ignore
                        }

                        public void onDismissed(boolean completed) {
                            // Navigation waits 200 ms after dismissal.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    AppNavigation.navigateToMenu(LoaderActivity.this);
                                }
                            }, 200);
                        }

                        public void onPresented() {
                        }
                    })
                    .preload(this);
        }
    }


    /***********************************************************************************************
     * Activity - User Interface methods
     **********************************************************************************************/

    // BACK BUTTON -----------------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // Finishes the loader, then applies the base class's transition through
        // overrideTransition.
        finish();
        overrideTransition();
    }



    /***********************************************************************************************
     * Flickr JSONParse
     **********************************************************************************************/

    protected class ParseTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs off the main thread: it fetches the album response and parses it into the shared
         * fields, and returns nothing because the results travel through mFlickrPhotos.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Obtaining JSON data
            String serverResponse = ApiPhotoClient.getHttpResponse(ApiPhotoList.getAlbumApiUrl(), LoaderActivity.this);
            // Parsing JSON data
            parseJSON(serverResponse);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Set photo list on AppData photo array and keep on navigation
            if ( (mFlickrPhotos == null) || (mFlickrPhotos.size() == 0) ) {

                Snackbar.make(findViewById(R.id.layoutFullscreen), R.string.snackbarErrorVideos, Snackbar.LENGTH_INDEFINITE)
                        .setDuration(Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.snackbarErrorVideosAction, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A fresh task is needed because an AsyncTask instance can be
                                // executed only once.
                                new ParseTask().execute();
                            }
                        })
                        .setActionTextColor(getResources().getColor(R.color.colorAccent))
                        .show();
            }
            else {
                // Only a non-empty photo list is stored, and then the chain ends at the policy
                // check just as the video paths do.
                AppData.setApiPhotos(LoaderActivity.this, mFlickrPhotos);
                getCookiesPrivacyPolicyDialog();
            }

        }
    }


    private void parseJSON(String serverResponse) {

        Gson gson = new Gson();

        // The fields are left untouched when the response is null or equal to "No Connection".
        if (serverResponse != null && !serverResponse.equals("No Connection") ) {

            try {
                try {
                    JSONObject photosetJSON = new JSONObject(serverResponse);
                    // Only the "photoset" member is mapped by Gson into ApiPhotoList; a missing
                    // key or a non-object body throws JSONException, which is logged.
                    String photoJSONArray = photosetJSON.get("photoset").toString();
                    mFlickrPhotoList = gson.fromJson(photoJSONArray, ApiPhotoList.class);
                } catch (JSONException e) {
                    Log.i("JSON", "Error parsing JSON data from Flickr");
                }

                // If parsing failed, mFlickrPhotoList still holds any result from an earlier run,
                // so the list copied below may come from that run.
                if (mFlickrPhotoList != null)  {
                    mFlickrPhotos = mFlickrPhotoList.getPhotoList();
                }
            } catch (Exception e) {
                // The outer catch takes any other exception, such as Gson rejecting the JSON, and
                // leaves mFlickrPhotos as it was.
                e.printStackTrace();
            }
        }
    }

}

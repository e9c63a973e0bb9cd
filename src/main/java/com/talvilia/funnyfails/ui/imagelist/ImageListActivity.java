/*
 * Shows a one-column list of photos from AppData, with an optional AdMob banner, and decides after
 * each return from the image viewer whether to show a rating prompt or an interstitial ad.
 * onCreate sets up the toolbar, banner, AdMob interstitial and list, in that order. A tap on a row
 * reaches onImagePressed, which stores the photo in AppData and opens the viewer. When the viewer
 * returns, onActivityResult counts the visit and picks at most one action: the rating dialog
 * first, then a loaded AdMob interstitial, and otherwise an AppBrain interstitial.
 */
package com.talvilia.funnyfails.ui.imagelist;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.talvilia.funnyfails.AppData;
import com.talvilia.funnyfails.AppNavigation;
import com.talvilia.funnyfails.AppPreferences;
import com.talvilia.funnyfails.R;
import com.talvilia.funnyfails.data.ApiAppConfiguration;
import com.talvilia.funnyfails.data.ApiPhoto;
import com.talvilia.funnyfails.ui.CustomAppcompatActivity;
import com.talvilia.funnyfails.ui.videolist.VideoListDecorator;

import java.util.ArrayList;
import java.util.List;

public class ImageListActivity extends CustomAppcompatActivity {

    /**
     * Handed to the adapter by reference, so the adapter reads this same list.
     */
    private List<ApiPhoto> mImageList;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> mImageListAdapter;

    private RecyclerView mImageListRecyclerView;

    private InterstitialAd mInterstitialAd;

    private InterstitialBuilder mInterstitialBuilder;

    /**
     * Counts returns to this activity through onActivityResult during its lifetime. The rating
     * check compares it with the configured view count.
     */
    private int mVideoPlayerViews = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);

        populateHeader();
        populateImageListBanner();
        populateFirstImageListInterstitial();
        populateImageList();
    }

    private void populateImageList() {
        mImageListRecyclerView = findViewById(R.id.recyclerViewImageList);
        mImageListRecyclerView.setHasFixedSize(true);
        try {
            mImageList = new ArrayList<>();
            // If AppData yields null, addAll throws NullPointerException. The catch below swallows
            // it, and the adapter and visibility steps after this line are skipped.
            mImageList.addAll(AppData.getApiPhotos(this));
            // A staggered grid with a span count of 1 lays the items out as a single vertical
            // column.
            StaggeredGridLayoutManager staggeredLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            mImageListAdapter = new ImageListAdapter(this, mImageList);
            mImageListRecyclerView.setLayoutManager(staggeredLayoutManager);
            mImageListRecyclerView.addItemDecoration(new VideoListDecorator(this));
            mImageListRecyclerView.setAdapter(mImageListAdapter);
            mImageListRecyclerView.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void populateHeader() {
        Toolbar toolbar = findViewById(R.id.toolbarHeader);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            // When the configured content type is "IMAGENES", compared ignoring case, the up arrow
            // is hidden. For any other value it is shown, and a tap on it reaches
            // onOptionsItemSelected.
            if (AppData.getApiAppConfiguration(this).getApiAppContent().equalsIgnoreCase("IMAGENES")) {
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
            } else {
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getString(R.string.menu_training));
    }

    private void populateImageListBanner() {
        AdView adViewBanner = findViewById(R.id.adViewBannerVideoList);
        // The banner is hidden only when a configuration exists and turns banner ads off. With no
        // configuration the ad is still requested.
        if (AppData.getApiAppConfiguration(this) != null &&
            !AppData.getApiAppConfiguration(this).isApiAppBannerAd()) {
            adViewBanner.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewBanner.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // A failed load hides the banner so it takes up no layout space.
                    adViewBanner.setVisibility(View.GONE);
                }
            });
            adViewBanner.loadAd(adRequest);

        }
    }

    private void populateFirstImageListInterstitial() {
        // The interstitial is created and loaded when there is no configuration or when video-list
        // ads are enabled. Otherwise mInterstitialAd stays null, and the ad checks below treat
        // that as "not loaded".
        if (AppData.getApiAppConfiguration(this) == null ||
                AppData.getApiAppConfiguration(this).isApiAppVideoListAd()) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.admobAppInterstitial));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (mInterstitialAd != null) {
                        // Starts loading the next ad as soon as one closes, so a later return from
                        // the viewer can find it loaded.
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                }
            });
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void onImagePressed(ApiPhoto apiPhoto) {
        // The photo is passed through a static field in AppData, so it must be set before
        // navigating. The viewer reads it in its onCreate.
        AppData.mApiPhoto = apiPhoto;
        AppNavigation.navigateToImageViewer(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ApiAppConfiguration apiAppConfiguration = AppData.getApiAppConfiguration(this);
        // The counter is increased before the checks. For example, with rater views set to 3, the
        // third return is the one that matches.
        mVideoPlayerViews += 1;
        if (isMarketRateTime(apiAppConfiguration)) {
            AppNavigation.navigateToMarketRateDialog(this);
        } else if (isVideoListAdTime(apiAppConfiguration)) {
            // Only reached when isVideoListAdTime has confirmed the ad exists and is loaded.
            mInterstitialAd.show();
        } else if (isAppbrainAdTime(apiAppConfiguration)) {
            // The AppBrain interstitial is preloaded here and shown from onAdLoaded once it is
            // ready, so it appears asynchronously after this method returns.
            mInterstitialBuilder = InterstitialBuilder.create().setListener(new InterstitialListener() {
                @Override
                public void onAdLoaded() {
                    if (mInterstitialBuilder != null) {
                        mInterstitialBuilder.show(ImageListActivity.this);
                    }
                }

                @Override
                public void onAdFailedToLoad(InterstitialError interstitialError) {
                }

                @Override
                public void onPresented() {
                }

                @Override
                public void onClick() {
                }

                @Override
                public void onDismissed(boolean completed) {
                }
            }).preload(this);
        }
    }

    /**
     * Complements isAppbrainAdTime on the loaded state. Both need either no configuration or
     * video-list ads enabled.
     */
    private boolean isVideoListAdTime(ApiAppConfiguration apiAppConfiguration) {
        return mInterstitialAd != null &&
                mInterstitialAd.isLoaded() &&
                (apiAppConfiguration == null ||
                        apiAppConfiguration.isApiAppVideoListAd());
    }

    private boolean isMarketRateTime(ApiAppConfiguration apiAppConfiguration) {
        // Uses ==, so the dialog is offered only on the exact return whose count equals the
        // configured views. It is never offered once the stored preference says the app was rated,
        // or while the activity is finishing.
        return !AppPreferences.getInstance(this).getMarketRated() &&
                        !isFinishing() && apiAppConfiguration != null &&
                        apiAppConfiguration.isApiAppRater() &&
                        apiAppConfiguration.getApiAppRaterViews() == mVideoPlayerViews;

    }

    private boolean isAppbrainAdTime(ApiAppConfiguration apiAppConfiguration) {
        return (mInterstitialAd == null ||
                !mInterstitialAd.isLoaded()) &&
                (apiAppConfiguration == null ||
                        apiAppConfiguration.isApiAppVideoListAd());
    }

    @Override
    public void onBackPressed() {
        finish();
        overrideTransition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Finishes with the custom transition, then still passes the item to the superclass.
            finish();
            overrideTransition();
        }

        return super.onOptionsItemSelected(item);
    }
}

/*
 * Lists the videos returned by AppData.getHistoricVideos in a single-column list, opens the player
 * on a tap, and after each return from the player may show a rating prompt or an interstitial.
 * onCreate builds the header, the promo banner, the empty shared list and the first ad. onResume
 * refills the list and, before redrawing, tells the adapter to reload favourites so each row's
 * like icon is current. mVideoPlayerViews counts player returns, and onActivityResult picks at
 * most one of three things, in this order: the rating dialog, the loaded InterstitialAd, or an
 * AppBrain interstitial that shows once preloaded.
 */
package com.talvilia.funnyfails.ui.historic;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.talvilia.funnyfails.AppData;
import com.talvilia.funnyfails.AppNavigation;
import com.talvilia.funnyfails.AppPreferences;
import com.talvilia.funnyfails.R;
import com.talvilia.funnyfails.data.ApiAppConfiguration;
import com.talvilia.funnyfails.data.ApiVideo;
import com.talvilia.funnyfails.ui.CustomAppcompatActivity;
import com.talvilia.funnyfails.ui.videolist.VideoListDecorator;

import java.util.ArrayList;
import java.util.List;

public class HistoricActivity extends CustomAppcompatActivity {

    private RecyclerView mHistoricRecyclerView;
    private HistoricAdapter mHistoricAdapter;
    private List<ApiVideo> mHistoricList;
    /**
     * Left null when video-list ads are disabled at creation; the ad checks read null as "not
     * loaded".
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Held in a field so its own load callback can show it.
     */
    private InterstitialBuilder mInterstitialBuilder;
    /**
     * Starts at zero for each activity instance, so recreation restarts the rating countdown.
     */
    private int mVideoPlayerViews = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historic);
        populateHeader();
        populateAddVideos();
        populateHistoric();
        populateFirstVideoListInterstitial();
    }

    /**
     * Hiding the banner is not persisted; it reappears when the activity is created again.
     */
    private void populateAddVideos() {
        findViewById(R.id.layoutAddVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigation.navigateToPromoteContent(HistoricActivity.this);
            }
        });
        findViewById(R.id.imageAddVideoClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.layoutAddVideo).setVisibility(View.GONE);
            }
        });
    }

    private void populateHeader() {
        Toolbar toolbar = findViewById(R.id.toolbarHeader);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The ad is created when the configuration is missing or enables video-list ads. Loading
     * starts immediately so the first return from the player can find it ready.
     */
    private void populateFirstVideoListInterstitial() {
        if (AppData.getApiAppConfiguration(this) == null
                || (AppData.getApiAppConfiguration(this) != null && AppData.getApiAppConfiguration(this).isApiAppVideoListAd())) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.admobAppInterstitial));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Reloading after each close keeps an ad available for the next isLoaded
                    // check.
                    if (mInterstitialAd != null) {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                }
            });
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Passes the video through the static AppData.mApiVideo before navigating. The category comes
     * from this activity's launch extra "name", which may be null.
     */
    public void onVideoPressed(ApiVideo apiVideo) {
        AppData.mApiVideo = apiVideo;
        String apiVideoCategory = getIntent().getStringExtra("name");
        AppNavigation.navigateToVideoPlayer(this, apiVideoCategory, true);
    }

    /**
     * Every result counts, whatever its codes. With the rater threshold at 2, the first return may
     * show a loaded interstitial, the second shows the rating dialog, and later returns go back to
     * the ad checks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ApiAppConfiguration apiAppConfiguration = AppData.getApiAppConfiguration(this);
        mVideoPlayerViews++;
        if (isMarketRateTime(apiAppConfiguration)) {
            AppNavigation.navigateToMarketRateDialog(this);
        } else if (isVideoListAdTime(apiAppConfiguration)) {
            mInterstitialAd.show();
        } else if (isAppbrainAdTime(apiAppConfiguration)) {
            // onAdLoaded shows the preloaded AppBrain interstitial. The remaining callbacks are
            // empty, so a load failure shows no ad.
            mInterstitialBuilder = InterstitialBuilder.create().setListener(new InterstitialListener() {
                @Override
                public void onAdLoaded() {
                    if (mInterstitialBuilder != null) {
                        mInterstitialBuilder.show(HistoricActivity.this);
                    }
                }

                @Override
                public void onAdFailedToLoad(InterstitialError interstitialError) {
                }

                @Override
                public void onPresented() {
                }

                @Override
                public void onDismissed(boolean completed) {
                }

                @Override
                public void onClick() {
                }
            }).preload(this);
        }
    }

    /**
     * Requires a loaded interstitial, plus either no configuration or the video-list flag set.
     */
    private boolean isVideoListAdTime(ApiAppConfiguration apiAppConfiguration) {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            if (apiAppConfiguration == null) {
                return true;
            } else return apiAppConfiguration.isApiAppVideoListAd();
        } else {
            return false;
        }
    }

    /**
     * Reached only when the interstitial is not ready. Because it uses the same flag, turning that
     * flag off disables both ad paths, while a missing configuration allows this one.
     */
    private boolean isAppbrainAdTime(ApiAppConfiguration apiAppConfiguration) {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            return false;
        } else {
            if (apiAppConfiguration == null) {
                return true;
            } else return apiAppConfiguration.isApiAppVideoListAd();
        }
    }

    /**
     * Matches the threshold exactly, so it triggers once per instance at most. It needs a stored
     * configuration with the rater enabled, and it is skipped if the user already rated or the
     * activity is finishing.
     */
    private boolean isMarketRateTime(ApiAppConfiguration apiAppConfiguration) {
        return !AppPreferences.getInstance(this).getMarketRated()
                && !isFinishing()
                && apiAppConfiguration != null
                && apiAppConfiguration.isApiAppRater()
                && apiAppConfiguration.getApiAppRaterViews() == mVideoPlayerViews;
    }

    /**
     * The home arrow finishes with overrideTransition, then still defers to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        if (menu.getItemId() == android.R.id.home) {
            finish();
            overrideTransition();
        }
        return super.onOptionsItemSelected(menu);
    }

    /**
     * super is not called; finishing here keeps the same transition as the up arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
        overrideTransition();
    }

    /**
     * Refreshing on resume reflects history and favourites changed by the player.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateHistoric();
    }

    /**
     * The view is looked up by the id recyclerViewFavourites, so activity_historic must contain a
     * view with that id. The list instance is shared with the adapter. A NullPointerException in
     * setup is printed and ignored.
     */
    private void populateHistoric() {
        mHistoricRecyclerView = findViewById(R.id.recyclerViewFavourites);
        mHistoricRecyclerView.setHasFixedSize(true);
        try {
            mHistoricList = new ArrayList<>();
            StaggeredGridLayoutManager historicLayoutManager =
                    new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            mHistoricAdapter = new HistoricAdapter(this, mHistoricList);
            mHistoricRecyclerView.setLayoutManager(historicLayoutManager);
            mHistoricRecyclerView.addItemDecoration(new VideoListDecorator(this));
            mHistoricRecyclerView.setAdapter(mHistoricAdapter);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is cleared before refilling so that repeated resumes do not duplicate rows. A null
     * or empty history shows the empty-state text.
     */
    private void updateHistoric() {
        mHistoricList.clear();
        if (AppData.getHistoricVideos(this) == null || (AppData.getHistoricVideos(this) != null && AppData.getHistoricVideos(this).size() <= 0)) {
            findViewById(R.id.textViewEmpty).setVisibility(View.VISIBLE);
        } else {
            List<ApiVideo> apiHistoricVideos = AppData.getHistoricVideos(this);
            if (apiHistoricVideos != null) {
                mHistoricList.addAll(apiHistoricVideos);
            }
            findViewById(R.id.textViewEmpty).setVisibility(View.GONE);
        }
        // The favourites snapshot is refreshed before notifying, so that rebinding draws like
        // icons against current favourites.
        mHistoricAdapter.updateFavourites(this);
        mHistoricAdapter.notifyDataSetChanged();
    }
}

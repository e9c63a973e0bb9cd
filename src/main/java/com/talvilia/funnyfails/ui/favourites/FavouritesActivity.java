/*
 * Shows the user's favourite videos in a single-column list, opens the video player when one is
 * tapped, and may show a rating prompt or an interstitial ad each time the player returns.
 * onCreate sets up the toolbar, the promo banner, the empty list and the first interstitial.
 * onResume then refills that list from AppData.getFavouritesVideos, so populateFavourites must run
 * before the first resume. The adapter shares the same list instance as mFavouritesList and calls
 * back into onVideoPressed. Each return from the player increments mVideoPlayerViews, and
 * onActivityResult picks at most one of three things, in this order: the rating dialog, the
 * preloaded InterstitialAd, or an AppBrain interstitial.
 */
package com.talvilia.funnyfails.ui.favourites;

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

public class FavouritesActivity extends CustomAppcompatActivity {

    private RecyclerView mFavouritesRecyclerView;
    private FavouritesAdapter mFavouritesAdapter;
    private List<ApiVideo> mFavouritesList;
    /**
     * Stays null when the stored configuration turns video-list ads off at creation time.
     * isVideoListAdTime and isAppbrainAdTime both treat null the same as an ad that has not
     * loaded.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Counts returns from the player in this activity instance only. Because the field starts at
     * zero, recreating the activity restarts the count toward the rating threshold.
     */
    private int mVideoPlayerViews = 0;
    /**
     * Kept in a field so the load callback can reach the builder it was created from and show it.
     */
    private InterstitialBuilder mInterstitialBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);
        populateHeader();
        populateAddVideos();
        populateFavourites();
        populateFirstVideoListInterstitial();
    }

    /**
     * The close button hides the banner with GONE for this activity instance only; nothing here
     * stores that choice.
     */
    private void populateAddVideos() {
        findViewById(R.id.layoutAddVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigation.navigateToPromoteContent(FavouritesActivity.this);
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
     * The ad is created when no configuration is stored or when the configuration enables
     * video-list ads. If the flag is off, mInterstitialAd stays null and nothing is loaded.
     * Loading starts at creation so an ad can be ready by the first return from the player.
     */
    private void populateFirstVideoListInterstitial() {
        if (AppData.getApiAppConfiguration(this) == null
                || (AppData.getApiAppConfiguration(this) != null && AppData.getApiAppConfiguration(this).isApiAppVideoListAd())) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.admobAppInterstitial));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Reloading on close gives the next return a fresh ad, since isVideoListAdTime
                    // requires isLoaded to be true.
                    if (mInterstitialAd != null) {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                }
            });
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * The chosen video is handed over through the static AppData.mApiVideo before navigating. The
     * category is read from this activity's own launch intent extra "name" and is null when that
     * extra was not supplied.
     */
    public void onVideoPressed(ApiVideo apiVideo) {
        AppData.mApiVideo = apiVideo;
        String apiVideoCategory = getIntent().getStringExtra("name");
        AppNavigation.navigateToVideoPlayer(this, apiVideoCategory, true);
    }

    /**
     * Runs for every result, whatever the requestCode or resultCode. Example with a rater
     * threshold of 3: returns 1 and 2 show the interstitial if it has loaded, return 3 shows the
     * rating dialog instead, and return 4 goes back to the ad checks.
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
            // The AppBrain interstitial is preloaded and shown from onAdLoaded. The other
            // callbacks are empty, so a failed load simply shows nothing.
            mInterstitialBuilder = InterstitialBuilder.create().setListener(new InterstitialListener() {
                @Override
                public void onAdLoaded() {
                    if (mInterstitialBuilder != null) {
                        mInterstitialBuilder.show(FavouritesActivity.this);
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
     * True when the interstitial has finished loading and the configuration is either missing or
     * enables video-list ads.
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
     * Consulted only after isVideoListAdTime returned false. It reads the same video-list flag, so
     * with the flag off neither ad is used. Example: with no configuration stored and the first ad
     * still loading, this returns true and AppBrain is tried.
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
     * Uses equality rather than at-least. With getApiAppRaterViews() at 3, the dialog fires on the
     * third return and not on later ones. Unlike the ad checks, it needs a stored configuration,
     * and it is skipped once the user has rated or while the activity is finishing.
     */
    private boolean isMarketRateTime(ApiAppConfiguration apiAppConfiguration) {
        return !AppPreferences.getInstance(this).getMarketRated()
                && !isFinishing()
                && apiAppConfiguration != null
                && apiAppConfiguration.isApiAppRater()
                && apiAppConfiguration.getApiAppRaterViews() == mVideoPlayerViews;
    }

    /**
     * The toolbar up arrow finishes the activity the same way back does, and the item is still
     * passed to the superclass afterwards.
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
     * Finishes directly without calling super, so back runs the same overrideTransition as the up
     * arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
        overrideTransition();
    }

    /**
     * Refilling on every resume picks up favourites changed on another screen while this one was
     * paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateFavourites();
    }

    /**
     * The list is created once and shared by reference with the adapter; updateFavourites then
     * changes it in place. A NullPointerException thrown by these steps is printed and ignored,
     * which leaves any field not yet assigned still null.
     */
    private void populateFavourites() {
        mFavouritesRecyclerView = findViewById(R.id.recyclerViewFavourites);
        mFavouritesRecyclerView.setHasFixedSize(true);
        try {
            mFavouritesList = new ArrayList<>();
            StaggeredGridLayoutManager favouritesLayoutManager =
                    new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            mFavouritesAdapter = new FavouritesAdapter(this, mFavouritesList);
            mFavouritesRecyclerView.setLayoutManager(favouritesLayoutManager);
            mFavouritesRecyclerView.addItemDecoration(new VideoListDecorator(this));
            mFavouritesRecyclerView.setAdapter(mFavouritesAdapter);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing first stops repeated resumes from appending duplicates. The empty-state text is
     * shown when the result is null or empty and hidden otherwise. The adapter is notified in both
     * cases so it redraws the cleared or refilled list.
     */
    private void updateFavourites() {
        mFavouritesList.clear();
        if (AppData.getFavouritesVideos(this) == null || (AppData.getFavouritesVideos(this) != null && AppData.getFavouritesVideos(this).size() <= 0)) {
            findViewById(R.id.textViewEmpty).setVisibility(View.VISIBLE);
        } else {
            List<ApiVideo> apiFavouritesVideos = AppData.getFavouritesVideos(this);
            if (apiFavouritesVideos != null) {
                mFavouritesList.addAll(apiFavouritesVideos);
            }
            findViewById(R.id.textViewEmpty).setVisibility(View.GONE);
        }
        mFavouritesAdapter.notifyDataSetChanged();
    }
}

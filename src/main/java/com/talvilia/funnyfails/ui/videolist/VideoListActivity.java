/*
 * Runs the video list screen. It sets up a toolbar titled from the "name" extra, a tabbed pager
 * whose adapter is kept for refreshing like marks and applying search queries, a banner that can
 * be dismissed, and an AdMob interstitial that is preloaded when the configuration allows it.
 * Tapping a video stores it in AppData and opens the player. Each onActivityResult call counts one
 * view and then picks at most one follow-up: the rating dialog, an AppBrain interstitial, or the
 * loaded AdMob ad. Text typed in the toolbar search box is passed to the tab adapter's filter.
 */
package com.talvilia.funnyfails.ui.videolist;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.talvilia.funnyfails.AppData;
import com.talvilia.funnyfails.AppNavigation;
import com.talvilia.funnyfails.AppPreferences;
import com.talvilia.funnyfails.R;
import com.talvilia.funnyfails.data.ApiAppConfiguration;
import com.talvilia.funnyfails.data.ApiVideo;
import com.talvilia.funnyfails.ui.CustomAppcompatActivity;

public class VideoListActivity extends CustomAppcompatActivity {
    /**
     * Stays null when the configuration turned list ads off at creation time. Otherwise it is
     * reloaded after every close, so a loaded ad is usually ready for the next return.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Kept in a field so that the load callback can reach the builder and show it.
     */
    private InterstitialBuilder mInterstitialBuilder;
    /**
     * Counts onActivityResult calls since this instance was created. Because it only grows and is
     * compared for equality, the rating dialog can fire at most once per instance.
     */
    private int mVideoPlayerViews = 0;
    /**
     * Assigned only in onCreateOptionsMenu; onBackPressed reads it.
     */
    private SearchView searchView;
    /**
     * Kept so that onResume and the search listener can reach the tab pages.
     */
    private VideoListTabLayoutAdapter videoListTabLayoutAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        // The tabs are built here so that the adapter exists before onResume calls updateList on
        // it.
        populateHeader();
        populateTabs();
        populateAddVideos();
        populateFirstVideoListInterstitial();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the like marks after favourites change in the player, as the sibling screens do.
        videoListTabLayoutAdapter.updateList();
    }

    private void populateFirstVideoListInterstitial() {
        // A missing configuration is treated as permission to show list ads. The configuration is
        // fetched twice, once for the null check and once for the flag.
        if (AppData.getApiAppConfiguration(this) == null
                || AppData.getApiAppConfiguration(this).isApiAppVideoListAd()) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.admobAppInterstitial));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Reloading on close is what lets isVideoListAdTime find a loaded ad on a
                    // later return.
                    if (mInterstitialAd != null) {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                }
            });
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void populateTabs() {
        ViewPager viewPager = findViewById(R.id.viewPagerVideoList);
        TabLayout tabLayout = findViewById(R.id.tabLayoutVideoList);
        videoListTabLayoutAdapter = new VideoListTabLayoutAdapter(getSupportFragmentManager(), this);
        // The limit equals the tab count so every page's fragment stays alive while swiping. For
        // example, with 3 tabs the limit is 3.
        viewPager.setOffscreenPageLimit(videoListTabLayoutAdapter.getCount());
        viewPager.setAdapter(videoListTabLayoutAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void populateHeader() {
        Toolbar myToolbar = findViewById(R.id.toolbarHeader);
        // This must come before getSupportActionBar, which returns null until a bar is set.
        setSupportActionBar(myToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden because textViewTitle shows the title instead.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView textViewTitle = findViewById(R.id.textViewTitle);
        String title = getIntent().getStringExtra("name");
        // A missing or empty "name" extra falls back to the app name.
        if (title == null || title.equals("")) {
            textViewTitle.setText(getString(R.string.app_name));
        } else {
            textViewTitle.setText(title);
        }
    }

    private void populateAddVideos() {
        findViewById(R.id.layoutAddVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigation.navigateToPromoteContent(VideoListActivity.this);
            }
        });

        findViewById(R.id.imageAddVideoClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This hides the banner only for this instance; onCreate shows it again next time.
                findViewById(R.id.layoutAddVideo).setVisibility(View.GONE);
            }
        });
    }

    public void onCrossPromotionPressed() {
        AppNavigation.navigateToGooglePlay(this);
    }

    public void onVideoPressed(ApiVideo apiVideo) {
        // The chosen video is passed through the static AppData field rather than the intent. The
        // list's "name" extra is forwarded unchanged.
        AppData.mApiVideo = apiVideo;
        AppNavigation.navigateToVideoPlayer(this, getIntent().getStringExtra("name"), false);
    }

    /**
     * AppBrain is the fallback: it is used when no AdMob ad exists or none has loaded yet, and
     * list ads are allowed or the configuration is missing.
     */
    private boolean isAppbrainAdTime(ApiAppConfiguration apiAppConfiguration) {
        return (mInterstitialAd == null || !mInterstitialAd.isLoaded())
                && (apiAppConfiguration == null || apiAppConfiguration.isApiAppVideoListAd());
    }

    /**
     * This is the complement of isAppbrainAdTime on the loaded check, so the two can never both be
     * true for the same configuration.
     */
    private boolean isVideoListAdTime(ApiAppConfiguration apiAppConfiguration) {
        return mInterstitialAd != null && mInterstitialAd.isLoaded()
                && (apiAppConfiguration == null || apiAppConfiguration.isApiAppVideoListAd());
    }

    /**
     * Unlike the ad checks, a null configuration turns the rating prompt off. The prompt also
     * needs: not yet rated, not finishing, the rater enabled, and an exact match on the view
     * count.
     */
    private boolean isMarketRateTime(ApiAppConfiguration apiAppConfiguration) {
        return !AppPreferences.getInstance(this).getMarketRated() && !isFinishing() &&
                apiAppConfiguration != null && apiAppConfiguration.isApiAppRater() &&
                apiAppConfiguration.getApiAppRaterViews() == mVideoPlayerViews;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ApiAppConfiguration apiAppConfiguration = AppData.getApiAppConfiguration(this);
        // The count is incremented before the checks, so the first return counts as 1. For
        // example, with rater views set to 1 the dialog opens on the first return.
        mVideoPlayerViews++;
        // Only one branch runs per return, and rating takes priority. On the return where rating
        // is due, neither ad is shown.
        if (isMarketRateTime(apiAppConfiguration)) {
            AppNavigation.navigateToMarketRateDialog(this);
        } else if (isAppbrainAdTime(apiAppConfiguration)) {
            // The AppBrain ad is only preloaded here; it is shown from onAdLoaded once it arrives,
            // and nothing happens if loading fails.
            mInterstitialBuilder = InterstitialBuilder.create()
                    .setListener(new InterstitialListener() {
                        @Override
                        public void onAdLoaded() {
                            if (mInterstitialBuilder != null) {
                                mInterstitialBuilder.show(VideoListActivity.this);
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
        } else if (isVideoListAdTime(apiAppConfiguration)) {
            // After this ad closes, the listener set in populateFirstVideoListInterstitial loads
            // the next one.
            mInterstitialAd.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home case has no break or return, so after finishing it still falls through to
        // super, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overrideTransition();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.video_list_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Links the SearchView to this activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Lifts the default width cap so the expanded field can fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // Both callbacks filter, so results update on every keystroke as well as on submit.
        // Returning false leaves SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // This guards against a menu created before the adapter exists.
                if (videoListTabLayoutAdapter != null) {
                    videoListTabLayoutAdapter.filter(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (videoListTabLayoutAdapter != null) {
                    videoListTabLayoutAdapter.filter(newText);
                }
                return false;
            }
        });

        return true;
    }

    @Override
    public void onBackPressed() {
        // The first back press collapses an open search box; only a back press with the box
        // collapsed leaves the screen.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        finish();
        overrideTransition();
    }
}

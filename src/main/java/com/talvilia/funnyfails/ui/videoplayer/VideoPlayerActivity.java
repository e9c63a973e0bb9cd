/*
 * Plays the video stored in AppData.mApiVideo in an embedded YouTube player fragment. Below it the
 * screen shows the title, view and share counts, and a grid of related videos drawn from the same
 * cached list. onCreate reads the video first, and everything after depends on it. If the YouTube
 * app is missing, only an install prompt is shown. If there is no video, the screen closes. Like
 * and share actions come from the options menu; likes are kept in the favourites list in AppData.
 * Views, shares and likes are each counted locally and reported through ApiRequestClient, and the
 * responses are ignored.
 */
package com.talvilia.funnyfails.ui.videoplayer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;
import com.talvilia.funnyfails.AppData;
import com.talvilia.funnyfails.AppNavigation;
import com.talvilia.funnyfails.R;
import com.talvilia.funnyfails.data.ApiVideo;
import com.talvilia.funnyfails.requestor.ApiRequestClient;
import com.talvilia.funnyfails.ui.CustomAppcompatActivity;
import com.talvilia.funnyfails.ui.videolist.VideoListAdapter;
import com.talvilia.funnyfails.ui.videolist.VideoListDecorator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VideoPlayerActivity extends CustomAppcompatActivity {

    private ApiVideo mApiVideo;
    /**
     * Set only once the player initializes without being restored; it stays null otherwise.
     */
    private YouTubePlayer mApiVideoPlayer;
    private MenuItem mLikeIcon;
    /**
     * Kept in sync by the player's fullscreen listener so back can leave fullscreen instead of
     * closing the screen.
     */
    private boolean mApiVideoPlayerFullscreen = false;
    /**
     * Mirrors whether this video is in the favourites list; set by populateLikeStatus and flipped
     * by handleLike.
     */
    private boolean mLikeStatus = false;
    /**
     * Passed in by the launching screen; when true the stats row is hidden and the related list
     * shows every other video instead of a quarter.
     */
    private boolean mIsFavourite = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        populateApiVideo();
        populateHeader();
        // Views and history are only recorded when the player can actually be shown;
        // updateVideoViews runs before populatePlayerView so the displayed count already includes
        // this view.
        if (canWePlayVideo() && mApiVideo != null) {
            updateVideoViews();
            updateHistoric();
            populatePlayerView();
            populateRelatedApiVideos();
        }
        else if (mApiVideo != null) {
            populateNoPlayerView();
        }
        else {
            // With no video there is nothing to show; since fullscreen is false this simply
            // finishes with the transition.
            onBackPressed();
        }
    }

    private void populateApiVideo() {
        mApiVideo = AppData.mApiVideo;
        mIsFavourite = getIntent().getBooleanExtra("favourite", false);
    }

    private void populateHeader() {
        setSupportActionBar(findViewById(R.id.toolbarHeader));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void populatePlayerView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        YouTubePlayerSupportFragmentX playerFragment = new YouTubePlayerSupportFragmentX();
        transaction.add(R.id.frameLayoutPlayer, playerFragment);
        transaction.commit();
        // The fragment is added before initialize is called; the listener later receives the
        // player asynchronously.
        playerFragment.initialize(getString(R.string.apiVideoPlayerKey), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                // On a restored initialization no player is stored and no video is loaded.
                if (!wasRestored) {
                    mApiVideoPlayer = player;
                    mApiVideoPlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                        @Override
                        public void onFullscreen(boolean fullscreen) {
                            mApiVideoPlayerFullscreen = fullscreen;
                        }
                    });
                    // Takes everything after the first "?v=" as the id, so a URL ending in
                    // ?v=abc123 gives abc123; any parameters after the id would be kept as well.
                    String videoId = mApiVideo.getApiVideoUrl().substring(mApiVideo.getApiVideoUrl().indexOf("?v=") + 3);
                    mApiVideoPlayer.loadVideo(videoId);
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
                Log.e("ERROR", "INITIALIZE");
            }
        });
        TextView textViewApiVideoTitle = findViewById(R.id.textViewApiVideoTitle);
        TextView textViewApiVideoViews = findViewById(R.id.textViewApiVideoViews);
        TextView textViewApiVideoShares = findViewById(R.id.textViewApiVideoShares);
        textViewApiVideoTitle.setText(mApiVideo.getApiVideoTitle());
        if (mIsFavourite) {
            findViewById(R.id.layoutApiVideoStats).setVisibility(View.GONE);
        }
        else {
            textViewApiVideoViews.setText(getString(R.string.apiVideoViews, mApiVideo.getApiVideoViews()));
            textViewApiVideoShares.setText(getString(R.string.apiVideoShares, mApiVideo.getApiVideoShares()));
        }
    }

    private void populateRelatedApiVideos() {
        RecyclerView recyclerViewVideoList = findViewById(R.id.recyclerViewVideoList);
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Unlike the list tabs, fixed size is off here because this grid sits in a screen whose
        // other content changes size.
        recyclerViewVideoList.setHasFixedSize(false);
        List<ApiVideo> videoList = new ArrayList<>();
        VideoListAdapter videoListAdapter = new VideoListAdapter(this, videoList);
        recyclerViewVideoList.setLayoutManager(layoutManager);
        recyclerViewVideoList.addItemDecoration(new VideoListDecorator(this));
        recyclerViewVideoList.setAdapter(videoListAdapter);
        String currentScreen = getIntent().getStringExtra("name");
        if (currentScreen != null && currentScreen.equalsIgnoreCase(getString(R.string.apiFunnyVideoList))) {
            if (AppData.getFunnyApiVideos(this) != null && AppData.getFunnyApiVideos(this).size() > 0) {
                // Copies the cached list before shuffling so the order other screens read is not
                // changed.
                List<ApiVideo> apiVideos = new ArrayList<>(AppData.getFunnyApiVideos(this));
                Collections.shuffle(apiVideos);
                // Favourite mode shows all videos except the one playing, matched by id, and so
                // can be long.
                if (mIsFavourite) {
                    for (int i = 0; i < apiVideos.size(); i++) {
                        if (!mApiVideo.getApiVideoId().equals(apiVideos.get(i).getApiVideoId())) {
                            videoList.add(apiVideos.get(i));
                        }
                    }
                }
                else {
                    // Otherwise a random quarter, rounded down: 20 videos give 5. The current
                    // video may be among them.
                    videoList.addAll(apiVideos.subList(0, apiVideos.size() / 4));
                }
                videoListAdapter.notifyDataSetChanged();
                recyclerViewVideoList.setVisibility(View.VISIBLE);
            }
        }
        else {
            if (AppData.getPranksApiVideos(this) != null && AppData.getPranksApiVideos(this).size() > 0) {
                List<ApiVideo> apiVideos = new ArrayList<>(AppData.getPranksApiVideos(this));
                Collections.shuffle(apiVideos);
                if (mIsFavourite) {
                    for (int i = 0; i < apiVideos.size(); i++) {
                        if (!mApiVideo.getApiVideoId().equals(apiVideos.get(i).getApiVideoId())) {
                            videoList.add(apiVideos.get(i));
                        }
                    }
                }
                else {
                    videoList.addAll(apiVideos.subList(0, apiVideos.size() / 4));
                }
                videoListAdapter.notifyDataSetChanged();
                recyclerViewVideoList.setVisibility(View.VISIBLE);
            }
        }
    }


    private void populateNoPlayerView() {
        findViewById(R.id.textViewApiVideoTitle).setVisibility(View.GONE);
        findViewById(R.id.layoutApiVideoStats).setVisibility(View.GONE);
        findViewById(R.id.coordinatorLayoutNoPlayer).setVisibility(View.VISIBLE);
    }

    /**
     * Adds one view locally and tells the server; the local count is not rolled back if the
     * request fails.
     */
    private void updateVideoViews() {
        mApiVideo.setApiVideoViews(mApiVideo.getApiVideoViews() + 1);
        ApiRequestClient.getRequestInterface().updateApiVideoViews(mApiVideo.getApiVideoId(), new Callback<Response>() {
            @Override
            public void success(Response answer, Response response) {
                // We could process API call success.
            }

            @Override
            public void failure(RetrofitError error) {
                // We could process API call failure.
            }
        });
    }

    private void updateVideoShares() {
        // The on-screen share count updates at once, before and regardless of the server call.
        mApiVideo.setApiVideoShares(mApiVideo.getApiVideoShares() + 1);
        TextView textViewApiVideoShares = findViewById(R.id.textViewApiVideoShares);
        textViewApiVideoShares.setText(getString(R.string.apiVideoShares, mApiVideo.getApiVideoShares()));
        ApiRequestClient.getRequestInterface().updateApiVideoShares(mApiVideo.getApiVideoId(), new Callback<Response>() {
            @Override
            public void success(Response answer, Response response) {
                // We could process API call success.
            }

            @Override
            public void failure(RetrofitError error) {
                // We could process API call failure.
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.video_player_menu, menu);
        ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_item_video_player_share));
        // The share intent is built from the current video when the menu is created.
        shareActionProvider.setShareIntent(AppNavigation.getShareIntent(this, mApiVideo));
        shareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
            @Override
            public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
                // Counts a share only once the user has picked a target.
                updateVideoShares();
                return true;
            }
        });
        // populateLikeStatus sets this item's icon, so the field must be assigned before that
        // call.
        mLikeIcon = menu.findItem(R.id.menu_item_video_player_like);
        populateLikeStatus();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes directly rather than going through onBackPressed, so it closes
        // even in fullscreen.
        if (id == android.R.id.home) {
            finish();
            overrideTransition();
        }
        else if (id == R.id.menu_item_video_player_like) {
            handleLike();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Scans the saved favourites by id; the first match sets liked, and any other case, including
     * an empty or null list, sets not liked.
     */
    private void populateLikeStatus() {
        List<ApiVideo> savedVideos = AppData.getFavouritesVideos(this);
        if (savedVideos != null && savedVideos.size() > 0) {
            for (int i = 0; i < savedVideos.size(); i++) {
                if (mApiVideo != null && mApiVideo.getApiVideoId().equals(savedVideos.get(i).getApiVideoId())) {
                    mLikeStatus = true;
                    mLikeIcon.setIcon(R.drawable.ic_liked);
                    return;
                }
            }
        }
        mLikeStatus = false;
        mLikeIcon.setIcon(R.drawable.ic_like);
    }

    /**
     * Toggles the favourite: the icon changes first, then the stored list is edited and saved
     * back; only a new like is reported to the server.
     */
    private void handleLike() {
        if (mLikeStatus) {
            mLikeIcon.setIcon(R.drawable.ic_like);
            List<ApiVideo> apiVideos = AppData.getFavouritesVideos(this);
            if (apiVideos != null) {
                // Index of the saved entry with this video's id; the loop keeps the last match if
                // there are several.
                int position = 0;
                for (int i = 0; i < apiVideos.size(); i++) {
                    if (apiVideos.get(i).getApiVideoId().equals(mApiVideo.getApiVideoId())) {
                        position = i;
                    }
                }
                apiVideos.remove(position);
                AppData.setFavouritesVideos(this, apiVideos);
            }
        }
        else {
            mLikeIcon.setIcon(R.drawable.ic_liked);
            List<ApiVideo> savedVideos = AppData.getFavouritesVideos(this);
            if (savedVideos == null) {
                savedVideos = new ArrayList<>();
            }
            savedVideos.add(mApiVideo);
            AppData.setFavouritesVideos(this, savedVideos);
            ApiRequestClient.getRequestInterface().updateApiVideoLikes(mApiVideo.getApiVideoId(), new Callback<Response>() {
                @Override
                public void success(Response apiAnswer, Response response) {
                    // We could process API call success.
                }

                @Override
                public void failure(RetrofitError error) {
                    // We could process API call failure.
                }
            });
        }
        // Flipped after either branch, so the flag always matches the icon just set.
        mLikeStatus = !mLikeStatus;
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves fullscreen; the next one closes the screen.
        if (mApiVideoPlayerFullscreen) {
            mApiVideoPlayer.setFullscreen(false);
            mApiVideoPlayerFullscreen = false;
        }
        else {
            finish();
            overrideTransition();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotating back to portrait clears the flag, so a later back press finishes the activity.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mApiVideoPlayerFullscreen = false;
        }
    }

    /**
     * Playback needs the YouTube app; a missing package throws NameNotFoundException, which turns
     * the answer to false.
     */
    private boolean canWePlayVideo() {
        boolean canWePlayVideo = true;
        try {
            getPackageManager().getApplicationInfo("com.google.android.youtube", 0);
        }
        catch (PackageManager.NameNotFoundException notFoundException) {
            canWePlayVideo = false;
        }
        return canWePlayVideo;
    }

    public void buttonInstallPlayerPressed(View view) {
        AppNavigation.installYouTubePlayer(this);
    }

    /**
     * Replaces the shared video and opens a new player with the same list name and favourite flag.
     * It then finishes this one, so repeated taps do not stack players.
     */
    public void onRelatedVideoPressed(ApiVideo apiVideo) {
        AppData.mApiVideo = apiVideo;
        AppNavigation.navigateToVideoPlayer(this, getIntent().getStringExtra("name"), mIsFavourite);
        finish();
    }

    /**
     * Adds the video to the front of the history only if its id is not already there; an existing
     * entry keeps its place. The list is saved either way.
     */
    private void updateHistoric() {
        List<ApiVideo> historicVideos = AppData.getHistoricVideos(this);
        if (historicVideos == null) {
            historicVideos = new ArrayList<>();
        }
        boolean videoInHistoric = false;
        for (int i = 0; i < historicVideos.size(); i++) {
            if (historicVideos.get(i).getApiVideoId().equals(mApiVideo.getApiVideoId())) {
                videoInHistoric = true;
            }
        }
        if (!videoInHistoric) {
            historicVideos.add(0, mApiVideo);
        }
        AppData.setHistoricVideos(this, historicVideos);
    }

}

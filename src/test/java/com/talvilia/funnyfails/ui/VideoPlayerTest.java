/*
 * Robolectric tests of the video player screen, driven the way a user reaches it: openPlayer
 * installs the player, opens the funny list from the menu, taps the first video of its second tab
 * and returns the player that this tap starts. The tests then check the screen, the history and
 * favourites kept by AppData, and the counters on the stub server, which change asynchronously and
 * so are polled with waitUntil. AppData.mApiVideo holds the video that is playing, and the
 * videoList field keeps the list's controller so that a test can come back to the list after the
 * player. The last test skips installPlayer to reach the screen shown when no player app is
 * installed.
 */
package com.talvilia.funnyfails.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvilia.funnyfails.AppData;
import com.talvilia.funnyfails.AppHost;
import com.talvilia.funnyfails.AppNavigation;
import com.talvilia.funnyfails.R;
import com.talvilia.funnyfails.data.ApiVideo;
import com.talvilia.funnyfails.ui.videoplayer.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A very tall screen, because RecyclerView only lays out the rows that fit, and the tests tap and
 * read rows through getChildAt.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class VideoPlayerTest extends AppHost {

    /**
     * Set by openPlayer and read afterwards by tests that return to the list: they tap it again,
     * pause and resume it, or read its like marks.
     */
    private ActivityController<? extends Activity> videoList;

    /** The player as the funny list opens it, on its most viewed video. */
    private Activity openPlayer() throws Exception {
        // Must come before the screen opens; without it the player shows its install offer
        // instead, as the last test checks.
        installPlayer();
        Activity menu = enter();
        menu.findViewById(R.id.layoutFunnyVideos).performClick();
        videoList = follow(menu);
        VideoListTest.tab(videoList.get(), 1).getChildAt(0).performClick();
        return follow(videoList.get()).get();
    }

    private static MenuItem menuItem(Activity player, int id) throws Exception {
        Menu menu = ((Toolbar) player.findViewById(R.id.toolbarHeader)).getMenu();
        // The toolbar items may not exist yet when the activity comes up, so the lookup waits
        // until the item is there rather than returning null.
        waitUntil(() -> menu.findItem(id) != null);
        return menu.findItem(id);
    }

    @Test
    public void playerPlaysCountsAViewAddsToHistoryAndListsRelatedVideos() throws Exception {
        Activity player = openPlayer();
        ViewGroup frame = player.findViewById(R.id.frameLayoutPlayer);
        // The id is what follows "?v=" in the video URL; for example ".../watch?v=abc" gives
        // "abc".
        String videoId = AppData.mApiVideo.getApiVideoUrl().split("\\?v=")[1];
        // The player frame's first child is the placeholder TextView of the stub player fragment,
        // which shows the id it was given through loadVideo.
        waitUntil(() -> frame.getChildCount() > 0 && ((TextView) frame.getChildAt(0)).getText().toString().equals(videoId));
        ApiVideo apiVideo = AppData.mApiVideo;
        // The view is counted by a request that finishes later, so the test polls until the
        // server's view count equals the one in the app's copy.
        waitUntil(() -> serverVideo("Funny", apiVideo.getApiVideoId()).getApiVideoViews() == apiVideo.getApiVideoViews());
        assertEquals(apiVideo.getApiVideoId(), AppData.getHistoricVideos(context()).get(0).getApiVideoId());
        assertEquals(apiVideo.getApiVideoTitle(), ((TextView) player.findViewById(R.id.textViewApiVideoTitle)).getText().toString());
        // The stored funny list must come most viewed first, matching the server's sortby=views
        // order.
        List<ApiVideo> stored = AppData.getFunnyApiVideos(context());
        for (int i = 1; i < stored.size(); i++) {
            assertTrue(stored.get(i - 1).getApiVideoViews() >= stored.get(i).getApiVideoViews());
        }

        RecyclerView related = player.findViewById(R.id.recyclerViewVideoList);
        assertEquals(3, related.getAdapter().getItemCount());
        // The related quarter is shuffled from the whole set and may hold the playing video too.
        int other = VideoListTest.titles(related).get(0).equals(apiVideo.getApiVideoTitle()) ? 1 : 0;
        // The first related title is used unless it is the one playing; then the second one is
        // used.
        String relatedTitle = VideoListTest.titles(related).get(other);
        related.getChildAt(other).performClick();
        // Opening a related video replaces the player instead of stacking a second one on top.
        assertTrue(player.isFinishing());
        Activity next = follow(player).get();
        assertTrue(next instanceof VideoPlayerActivity);
        assertEquals(relatedTitle, AppData.mApiVideo.getApiVideoTitle());
        // Two videos have now been played, and the newest comes first in the history.
        assertEquals(2, AppData.getHistoricVideos(context()).size());
        assertEquals(relatedTitle, AppData.getHistoricVideos(context()).get(0).getApiVideoTitle());
    }

    @Test
    public void historyNeverHoldsAVideoTwice() throws Exception {
        Activity player = openPlayer();
        ApiVideo watched = AppData.mApiVideo;
        // Finishing the player and opening the same video again must not add a second history
        // entry.
        player.finish();
        VideoListTest.tab(videoList.get(), 1).getChildAt(0).performClick();
        follow(videoList.get());
        assertEquals(1, AppData.getHistoricVideos(context()).size());
        assertEquals(watched.getApiVideoId(), AppData.getHistoricVideos(context()).get(0).getApiVideoId());
    }

    @Test
    public void likeAddsToFavouritesAndUnlikeRemoves() throws Exception {
        Activity player = openPlayer();
        String id = AppData.mApiVideo.getApiVideoId();
        int likes = serverVideo("Funny", id).getApiVideoLikes();
        Menu menu = ((Toolbar) player.findViewById(R.id.toolbarHeader)).getMenu();
        MenuItem like = menuItem(player, R.id.menu_item_video_player_like);
        // The icon is identified by the drawable resource it was created from.
        assertEquals(R.drawable.ic_like, shadowOf(like.getIcon()).getCreatedFromResId());

        // Acts as a tap on the like item: favourites and the icon change at once, while the
        // server's like count is awaited because it changes later.
        menu.performIdentifierAction(R.id.menu_item_video_player_like, 0);
        assertEquals(id, AppData.getFavouritesVideos(context()).get(0).getApiVideoId());
        assertEquals(R.drawable.ic_liked, shadowOf(like.getIcon()).getCreatedFromResId());
        waitUntil(() -> serverVideo("Funny", id).getApiVideoLikes() == likes + 1);

        // A second tap undoes the like; only the local state is checked here, not the server's
        // count.
        menu.performIdentifierAction(R.id.menu_item_video_player_like, 0);
        assertTrue(AppData.getFavouritesVideos(context()).isEmpty());
        assertEquals(R.drawable.ic_like, shadowOf(like.getIcon()).getCreatedFromResId());
    }

    @Test
    public void videoListShowsTheNewLikeMarkAfterThePlayer() throws Exception {
        Activity player = openPlayer();
        RecyclerView popular = VideoListTest.tab(videoList.get(), 1);
        assertEquals(R.drawable.ic_like, VideoListTest.likeMark(popular, 0));
        // Pausing and later resuming the list plays out leaving it for the player and coming back;
        // the new mark must show once the list resumes.
        videoList.pause();
        // Called only for its wait, so that the like item exists before the action.
        menuItem(player, R.id.menu_item_video_player_like);
        ((Toolbar) player.findViewById(R.id.toolbarHeader)).getMenu().performIdentifierAction(R.id.menu_item_video_player_like, 0);
        player.finish();
        videoList.resume();
        waitUntil(() -> VideoListTest.likeMark(popular, 0) == R.drawable.ic_liked);
    }

    @Test
    public void shareCarriesTheVideoAndCountsAShare() throws Exception {
        Activity player = openPlayer();
        ApiVideo apiVideo = AppData.mApiVideo;
        int shares = serverVideo("Funny", apiVideo.getApiVideoId()).getApiVideoShares();
        Intent share = AppNavigation.getShareIntent(player, apiVideo);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The text starts with "title - url" and ends with the app's store link, as the next check
        // requires.
        assertTrue(text.startsWith(apiVideo.getApiVideoTitle() + " - " + apiVideo.getApiVideoUrl()));
        assertTrue(text.endsWith("details?id=com.talvilia.funnyfails"));

        ShareActionProvider provider = (ShareActionProvider) MenuItemCompat.getActionProvider(menuItem(player, R.id.menu_item_video_player_share));
        // There is no share chooser in the test, so the provider's private listener is read by
        // reflection and called as if a target had been chosen; this depends on the field name
        // inside androidx.
        Field listener = ShareActionProvider.class.getDeclaredField("mOnShareTargetSelectedListener");
        listener.setAccessible(true);
        ((ShareActionProvider.OnShareTargetSelectedListener) listener.get(provider)).onShareTargetSelected(provider, share);
        // The label shows the raised count at once, while the server's count is polled for.
        assertEquals((shares + 1) + " shares", ((TextView) player.findViewById(R.id.textViewApiVideoShares)).getText().toString());
        waitUntil(() -> serverVideo("Funny", apiVideo.getApiVideoId()).getApiVideoShares() == shares + 1);
    }

    @Test
    public void withoutThePlayerAppTheScreenOffersItsInstall() throws Exception {
        Activity menu = enter();
        Activity videoList = open(menu, R.id.layoutFunnyVideos);
        VideoListTest.tab(videoList, 1).getChildAt(0).performClick();
        Activity player = follow(videoList).get();
        ViewGroup noPlayer = player.findViewById(R.id.coordinatorLayoutNoPlayer);
        assertTrue(noPlayer.isShown());
        assertFalse(player.findViewById(R.id.textViewApiVideoTitle).isShown());
        // Nothing has played, so no history has been stored: the value is null rather than an
        // empty list.
        assertTrue(AppData.getHistoricVideos(context()) == null);
        ((ViewGroup) noPlayer.getChildAt(0)).getChildAt(1).performClick();
        // The install button leads to the store page of the YouTube app.
        assertEquals("market://details?id=com.google.android.youtube", shadowOf(player).getNextStartedActivity().getDataString());
    }
}

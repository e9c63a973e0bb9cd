/*
 * Tests the video list screen that both video entries of the menu open. It covers three tabs cut
 * from the stored funny or pranks list, search through the toolbar, the add-video bar, the
 * cross-promotion header row and like marks. It also covers the rate prompt counted over returns
 * from the player, and how the configuration reads partial JSON. Tabs are found through their
 * fragments' currentTab argument and read from laid-out rows; the title and like-mark helpers are
 * shared with the saved-list tests.
 */
package com.talvilia.funnyfails.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.talvilia.funnyfails.AppData;
import com.talvilia.funnyfails.AppHost;
import com.talvilia.funnyfails.AppPreferences;
import com.talvilia.funnyfails.R;
import com.talvilia.funnyfails.data.ApiAppConfiguration;
import com.talvilia.funnyfails.data.ApiVideo;
import com.talvilia.funnyfails.ui.dialogs.MarketRateDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The screen is tall so every row of a tab is a laid-out child of its list.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class VideoListTest extends AppHost {

    /** The list of the given tab (0 new, 1 popular, 2 featured). */
    static RecyclerView tab(Activity videoList, int currentTab) {
        // Each tab fragment carries its position in the currentTab argument, and its view is the
        // list itself.
        for (Fragment fragment : ((FragmentActivity) videoList).getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("currentTab") == currentTab) {
                return (RecyclerView) fragment.getView();
            }
        }
        // Null when no fragment has that position.
        return null;
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Reads titles from laid-out rows, not from the adapter, so rows off screen would be
        // missed.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewApiVideoTitle)).getText().toString());
        }
        return titles;
    }

    static List<String> titles(List<ApiVideo> apiVideos) {
        List<String> titles = new ArrayList<>();
        for (ApiVideo apiVideo : apiVideos) {
            titles.add(apiVideo.getApiVideoTitle());
        }
        return titles;
    }

    @Test
    public void videoListShowsThreeTabsCutFromTheStoredList() throws Exception {
        Activity videoList = open(enter(), R.id.layoutFunnyVideos);
        assertEquals("Funny", ((TextView) videoList.findViewById(R.id.textViewTitle)).getText().toString());
        TabLayout tabs = videoList.findViewById(R.id.tabLayoutVideoList);
        assertEquals("Popular", tabs.getTabAt(1).getText().toString());
        List<ApiVideo> funny = AppData.getFunnyApiVideos(context());
        // The new tab has 6 videos, all from the first six of the stored list, in an order the
        // test leaves open.
        List<String> newTab = titles(tab(videoList, 0));
        assertEquals(6, newTab.size());
        assertTrue(titles(funny.subList(0, 6)).containsAll(newTab));
        // Popular is the first three stored videos in stored order, and featured is the two with
        // the most likes.
        assertEquals(titles(funny.subList(0, 3)), titles(tab(videoList, 1)));
        List<ApiVideo> byLikes = new ArrayList<>(funny);
        byLikes.sort(Comparator.comparingInt(ApiVideo::getApiVideoLikes).reversed());
        assertEquals(titles(byLikes.subList(0, 2)), titles(tab(videoList, 2)));
        // The gradient is checked on a popular row after waiting, as it need not show at once.
        View gradient = tab(videoList, 1).getChildAt(0).findViewById(R.id.imageViewGradient);
        waitUntil(gradient::isShown);
    }

    @Test
    public void pranksListOpensByItsName() throws Exception {
        Activity videoList = open(enter(), R.id.layoutPranksVideos);
        // The pranks entry opens the same screen on the stored pranks list.
        assertEquals(titles(AppData.getPranksApiVideos(context()).subList(0, 3)), titles(tab(videoList, 1)));
    }

    @Test
    public void searchFiltersByTitleAndAnEmptyQueryRestores() throws Exception {
        Activity videoList = open(enter(), R.id.layoutFunnyVideos);
        Menu menu = ((Toolbar) videoList.findViewById(R.id.toolbarHeader)).getMenu();
        waitUntil(() -> menu.findItem(R.id.action_search) != null);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        String title = titles(tab(videoList, 1)).get(0);
        // Searches with seven letters from inside the first popular title, in upper case, so a
        // match must ignore case and position: for "Dog meets cat" the query is "OG MEET".
        searchView.setQuery(title.substring(1, 8).toUpperCase(), false);
        waitUntil(() -> titles(tab(videoList, 1)).size() == 1);
        assertEquals(title, titles(tab(videoList, 1)).get(0));
        // An empty query brings back the three popular rows.
        searchView.setQuery("", false);
        waitUntil(() -> titles(tab(videoList, 1)).size() == 3);
    }

    @Test
    public void searchStillFiltersAfterTheScreenIsRecreated() throws Exception {
        Activity menu = enter();
        menu.findViewById(R.id.layoutFunnyVideos).performClick();
        // The list screen is recreated before searching, so the search must work on the new
        // instance.
        Activity videoList = follow(menu).recreate().get();
        Menu options = ((Toolbar) videoList.findViewById(R.id.toolbarHeader)).getMenu();
        waitUntil(() -> options.findItem(R.id.action_search) != null);
        String title = titles(tab(videoList, 1)).get(0);
        ((SearchView) options.findItem(R.id.action_search).getActionView()).setQuery(title, false);
        waitUntil(() -> titles(tab(videoList, 1)).size() == 1);
    }

    @Test
    public void searchChangesTheShownRowsOnlyWhenItsResultIsPublished() throws Exception {
        Activity menu = enter();
        ApiAppConfiguration apiAppConfiguration = AppData.getApiAppConfiguration(context());
        // The header's fields are filled so that turning the flag on below enables it.
        apiAppConfiguration.setApiAppCrossPromotionName("Other app");
        apiAppConfiguration.setApiAppCrossPromotionUrl("market://details?id=other.app");
        apiAppConfiguration.setApiAppCrossPromotionThumbnail("http://127.0.0.1:1/thumb.png");
        Method performFiltering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        performFiltering.setAccessible(true);
        // Runs once without and once with the cross-promotion header, each time on a newly opened
        // list.
        for (boolean crossPromotion : new boolean[]{false, true}) {
            apiAppConfiguration.setApiAppCrossPromotion(crossPromotion);
            RecyclerView.Adapter<?> adapter = tab(open(menu, R.id.layoutFunnyVideos), 1).getAdapter();
            int shown = adapter.getItemCount();
            // The filter's worker thread runs this part; the list view learns of the result only in publishResults.
            performFiltering.invoke(((Filterable) adapter).getFilter(), "no such title");
            // Filtering alone must leave the adapter's count untouched, with or without the header
            // row.
            assertEquals(shown, adapter.getItemCount());
        }
    }

    @Test
    public void addVideoBarSendsAnEmailAndCloses() throws Exception {
        Activity videoList = open(enter(), R.id.layoutFunnyVideos);
        videoList.findViewById(R.id.layoutAddVideo).performClick();
        Intent email = shadowOf(videoList).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(videoList.getString(R.string.menu_add_videos_send), email.getDataString());
        videoList.findViewById(R.id.imageAddVideoClose).performClick();
        assertFalse(videoList.findViewById(R.id.layoutAddVideo).isShown());
    }

    @Test
    public void crossPromotionHeaderOpensThePromotedLink() throws Exception {
        Activity menu = enter();
        ApiAppConfiguration apiAppConfiguration = AppData.getApiAppConfiguration(context());
        // All four cross-promotion settings are set, so the header is enabled.
        apiAppConfiguration.setApiAppCrossPromotion(true);
        apiAppConfiguration.setApiAppCrossPromotionName("Other app");
        apiAppConfiguration.setApiAppCrossPromotionUrl("market://details?id=other.app&referrer=utm_source%3Dfunny");
        apiAppConfiguration.setApiAppCrossPromotionThumbnail("http://127.0.0.1:1/thumb.png");
        Activity videoList = open(menu, R.id.layoutFunnyVideos);
        RecyclerView popular = tab(videoList, 1);
        // The popular tab holds its 3 videos plus the header row, 4 in all.
        assertEquals(4, popular.getAdapter().getItemCount());
        TextView header = popular.getChildAt(0).findViewById(R.id.textViewCrossPromotion);
        assertEquals("Other app", header.getText().toString());
        popular.getChildAt(0).performClick();
        // The link is opened as given, with its encoded referrer kept.
        assertEquals("market://details?id=other.app&referrer=utm_source%3Dfunny", shadowOf(videoList).getNextStartedActivity().getDataString());
    }

    @Test
    public void configurationKeepsDefaultsForMissingKeysAndCrossPromotionNeedsAllItsFields() {
        // Only two keys are given, and every other setting keeps its default.
        ApiAppConfiguration apiAppConfiguration = new Gson().fromJson("{\"showRefCruzada\":true,\"promotedAppName\":\"Other app\"}", ApiAppConfiguration.class);
        assertEquals("VIDEOS", apiAppConfiguration.getApiAppContent());
        assertTrue(apiAppConfiguration.isApiAppRater() && apiAppConfiguration.isApiAppBannerAd() && apiAppConfiguration.isApiAppVideoListAd());
        assertEquals(3, apiAppConfiguration.getApiAppRaterViews());
        // Cross-promotion is enabled only with its flag, name, URL and thumbnail all set. An empty
        // thumbnail is enough, and turning the flag off disables it again.
        apiAppConfiguration.setApiAppCrossPromotionUrl("market://details?id=other.app");
        assertFalse(apiAppConfiguration.isApiAppCrossPromotionEnabled());
        apiAppConfiguration.setApiAppCrossPromotionThumbnail("");
        assertTrue(apiAppConfiguration.isApiAppCrossPromotionEnabled());
        apiAppConfiguration.setApiAppCrossPromotion(false);
        assertFalse(apiAppConfiguration.isApiAppCrossPromotionEnabled());
    }

    @Test
    public void likeMarksShowFavourites() throws Exception {
        Activity menu = enter();
        // The second funny video is made a favourite; popular shows the first three in stored
        // order, so row 1 carries the liked mark.
        AppData.setFavouritesVideos(context(), AppData.getFunnyApiVideos(context()).subList(1, 2));
        RecyclerView popular = tab(open(menu, R.id.layoutFunnyVideos), 1);
        assertEquals(R.drawable.ic_like, likeMark(popular, 0));
        assertEquals(R.drawable.ic_liked, likeMark(popular, 1));
    }

    static int likeMark(RecyclerView list, int position) {
        ImageView mark = list.getChildAt(position).findViewById(R.id.imageViewApiVideoLikeStatus);
        // Tells the marks apart by the drawable resource that Robolectric records they were
        // created from.
        return shadowOf(mark.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void ratePromptOnTheConfiguredReturnFromThePlayer() throws Exception {
        Activity videoList = open(enter(), R.id.layoutFunnyVideos);
        // Two returns show no dialog, and the third shows the rate dialog.
        returnFromPlayer(videoList, 2);
        assertNull(ShadowDialog.getLatestDialog());
        returnFromPlayer(videoList, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MarketRateDialog);
        // Yes closes the dialog, marks the app rated and opens its market page.
        dialog.findViewById(R.id.buttonMarketRateYes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AppPreferences.getInstance(context()).getMarketRated());
        assertEquals("market://details?id=com.talvilia.funnyfails", shadowOf(videoList).getNextStartedActivity().getDataString());
    }

    @Test
    public void noRatePromptOnceRated() throws Exception {
        Activity videoList = open(enter(), R.id.layoutFunnyVideos);
        AppPreferences.getInstance(context()).setMarketRated(true);
        // Once the app is rated, three returns still show no prompt.
        returnFromPlayer(videoList, 3);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Opens a video and comes back from the player, the given number of times. */
    static void returnFromPlayer(Activity videoList, int times) {
        for (int i = 0; i < times; i++) {
            // Opens the first popular video and hands back a cancelled result, as if the player
            // closed.
            tab(videoList, 1).getChildAt(0).performClick();
            shadowOf(videoList).receiveResult(shadowOf(videoList).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        }
    }
}

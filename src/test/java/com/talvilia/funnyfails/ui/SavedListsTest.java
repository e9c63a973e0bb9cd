/*
 * Tests the favourites and history screens. Each shows an empty text while its stored list is
 * empty, and otherwise lists the stored videos in order. A tapped row's video is put in
 * AppData.mApiVideo and the player is asked for.
 */
package com.talvilia.funnyfails.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.talvilia.funnyfails.AppData;
import com.talvilia.funnyfails.AppHost;
import com.talvilia.funnyfails.R;
import com.talvilia.funnyfails.data.ApiVideo;
import com.talvilia.funnyfails.ui.videoplayer.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The screen is tall so every row is laid out, because the titles are read from the list's child
 * views.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class SavedListsTest extends AppHost {

    @Test
    public void favouritesListLikedVideosOrTheEmptyText() throws Exception {
        Activity menu = enter();
        Activity favourites = open(menu, R.id.layoutFavourites);
        assertTrue(favourites.findViewById(R.id.textViewEmpty).isShown());

        List<ApiVideo> liked = AppData.getFunnyApiVideos(context()).subList(3, 5);
        AppData.setFavouritesVideos(context(), liked);
        // The screen is opened again so it reads the list stored after the first opening.
        favourites = open(menu, R.id.layoutFavourites);
        assertFalse(favourites.findViewById(R.id.textViewEmpty).isShown());
        RecyclerView list = favourites.findViewById(R.id.recyclerViewFavourites);
        assertEquals(VideoListTest.titles(liked), VideoListTest.titles(list));
        list.getChildAt(1).performClick();
        Intent player = shadowOf(favourites).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // From favourites, the player intent carries favourite set to true.
        assertTrue(player.getBooleanExtra("favourite", false));
        assertEquals(liked.get(1).getApiVideoId(), AppData.mApiVideo.getApiVideoId());
    }

    @Test
    public void historyListsWatchedVideosWithLikeMarksOrTheEmptyText() throws Exception {
        Activity menu = enter();
        assertTrue(open(menu, R.id.layoutHistory).findViewById(R.id.textViewEmpty).isShown());

        List<ApiVideo> watched = AppData.getPranksApiVideos(context()).subList(0, 3);
        AppData.setHistoricVideos(context(), watched);
        // Only the middle watched video is a favourite, so row 1 shows the liked mark and rows 0
        // and 2 the plain one.
        AppData.setFavouritesVideos(context(), watched.subList(1, 2));
        Activity history = open(menu, R.id.layoutHistory);
        assertFalse(history.findViewById(R.id.textViewEmpty).isShown());
        RecyclerView list = history.findViewById(R.id.recyclerViewFavourites);
        assertEquals(VideoListTest.titles(watched), VideoListTest.titles(list));
        assertEquals(R.drawable.ic_like, VideoListTest.likeMark(list, 0));
        assertEquals(R.drawable.ic_liked, VideoListTest.likeMark(list, 1));
        list.getChildAt(2).performClick();
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        assertEquals(watched.get(2).getApiVideoId(), AppData.mApiVideo.getApiVideoId());
    }
}

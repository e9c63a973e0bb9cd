/*
 * Tests the menu screen that enter opens after the loader. They check which screen or intent each
 * entry asks for, how the training card and banner follow the served configuration, and the text
 * of the pranks article. Each entry is checked through the intent its tap asks Android to start;
 * apart from the article, the target screens are not started.
 */
package com.talvilia.funnyfails.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.talvilia.funnyfails.AppData;
import com.talvilia.funnyfails.AppHost;
import com.talvilia.funnyfails.R;
import com.talvilia.funnyfails.ui.favourites.FavouritesActivity;
import com.talvilia.funnyfails.ui.historic.HistoricActivity;
import com.talvilia.funnyfails.ui.imagelist.ImageListActivity;
import com.talvilia.funnyfails.ui.pranks.PranksActivity;
import com.talvilia.funnyfails.ui.videolist.VideoListActivity;

import org.junit.Test;

public class MenuTest extends AppHost {

    /**
     * Taps the view and returns the intent it asked for; getNextStartedActivity takes it off
     * Robolectric's queue, so each tap sees only its own intent.
     */
    private static Intent tap(Activity menu, int viewId) {
        menu.findViewById(viewId).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void menuOpensEveryScreen() throws Exception {
        Activity menu = enter();
        assertEquals(PranksActivity.class.getName(), tap(menu, R.id.layoutPranks).getComponent().getClassName());
        assertEquals(ImageListActivity.class.getName(), tap(menu, R.id.layoutTraining).getComponent().getClassName());
        assertEquals(FavouritesActivity.class.getName(), tap(menu, R.id.layoutFavourites).getComponent().getClassName());
        assertEquals(HistoricActivity.class.getName(), tap(menu, R.id.layoutHistory).getComponent().getClassName());
        Intent pranks = tap(menu, R.id.layoutPranksVideos);
        assertEquals(VideoListActivity.class.getName(), pranks.getComponent().getClassName());
        // Both video entries open the same list screen, told apart by the name extra.
        assertEquals("Pranks", pranks.getStringExtra("name"));
        assertEquals("Funny", tap(menu, R.id.layoutFunnyVideos).getStringExtra("name"));
        // Feedback and Add video wrap their mail intent in a chooser, and the inner intent's data
        // comes from the app's strings.
        Intent feedback = tap(menu, R.id.layoutFeedback);
        assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
        Intent email = feedback.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(menu.getString(R.string.menu_feedback_send), email.getDataString());
        Intent addVideo = tap(menu, R.id.layoutAddVideo).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(menu.getString(R.string.menu_add_videos_send), addVideo.getDataString());
        // With HIBRIDO content the training card shows; the banner need only be hidden before the
        // wait runs out.
        assertTrue(menu.findViewById(R.id.cardViewTraining).isShown());
        waitUntil(() -> !menu.findViewById(R.id.adViewBannerVideoList).isShown());
    }

    @Test
    public void trainingAndBannerFollowTheConfiguration() throws Exception {
        // VIDEOS content and the banner flag turned off on the configuration from AppData must
        // each leave their view GONE, not merely out of sight.
        serve("VIDEOS");
        AppData.getApiAppConfiguration(context()).setApiAppBannerAd(false);
        Activity menu = enter();
        assertEquals(View.GONE, menu.findViewById(R.id.cardViewTraining).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.adViewBannerVideoList).getVisibility());
    }

    @Test
    public void pranksArticleShowsTheTextWithItsThreeImages() throws Exception {
        Activity pranks = open(enter(), R.id.layoutPranks);
        TextView content = pranks.findViewById(R.id.textViewContent);
        assertTrue(content.getText().toString().contains("Familiar Pranks"));
        Spanned text = (Spanned) content.getText();
        // The article's text is a Spanned with exactly three image spans, and it scrolls inside
        // its own TextView.
        assertEquals(3, text.getSpans(0, text.length(), ImageSpan.class).length);
        assertTrue(content.getMovementMethod() instanceof ScrollingMovementMethod);
    }
}

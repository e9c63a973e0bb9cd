/*
 * Tests the photo screens. The Training list is built from the stored photos, and it opens a
 * viewer whose description is fetched on its own. Loaded images are checked by the colour of their
 * centre pixel, and the rate prompt is counted over returns from the viewer.
 */
package com.talvilia.funnyfails.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvilia.funnyfails.AppHost;
import com.talvilia.funnyfails.AppPreferences;
import com.talvilia.funnyfails.R;
import com.talvilia.funnyfails.ui.dialogs.MarketRateDialog;
import com.talvilia.funnyfails.ui.imageviewer.ImageViewerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PhotosTest extends AppHost {

    @Test
    public void photoListOpensTheViewerWithTheFetchedDescription() throws Exception {
        Activity imageList = open(enter(), R.id.layoutTraining);
        assertEquals("Training", ((TextView) imageList.findViewById(R.id.textViewTitle)).getText().toString());
        RecyclerView list = imageList.findViewById(R.id.recyclerViewImageList);
        assertTrue(list.isShown());
        // The served photoset holds 4 photos, the first titled Warm up.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Warm up", ((TextView) list.getChildAt(0).findViewById(R.id.textViewApiVideoTitle)).getText().toString());
        waitForImage(list.getChildAt(0).findViewById(R.id.imageViewApiVideoThumbnail), 0xFF00897B);

        // Tapping the second row asks for the viewer on that photo, which is then built from the
        // intent the list asked for.
        list.getChildAt(1).performClick();
        Activity viewer = follow(imageList).get();
        assertTrue(viewer instanceof ImageViewerActivity);
        assertEquals("Keep a straight face", ((TextView) viewer.findViewById(R.id.textViewApiVideoTitle)).getText().toString());
        TextView description = viewer.findViewById(R.id.textViewApiVideoContent);
        // The description comes from a separate info request after the viewer opens, so the test
        // waits for it.
        waitUntil(() -> description.getText().toString().equals("Practise in front of a mirror until you stop laughing."));
        waitForImage(viewer.findViewById(R.id.imageViewApiVideoThumbnail), 0xFF8E24AA);
        viewer.findViewById(R.id.imageViewArrow).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** Runs the main looper until the view shows a loaded image of about the given colour (JPEG shifts it a little). */
    static void waitForImage(ImageView view, int colour) throws InterruptedException {
        // False until a bitmap has loaded. After that, the centre pixel passes when its summed
        // red, green and blue differences are under 16: a pixel 0x02887D against 0x00897B gives 2
        // + 1 + 2 = 5.
        waitUntil(() -> {
            if (!(view.getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
            int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            return Math.abs(Color.red(pixel) - Color.red(colour)) + Math.abs(Color.green(pixel) - Color.green(colour))
                    + Math.abs(Color.blue(pixel) - Color.blue(colour)) < 16;
        });
    }

    @Test
    public void ratePromptOnTheConfiguredReturnFromTheViewerAndNoCloses() throws Exception {
        Activity imageList = open(enter(), R.id.layoutTraining);
        RecyclerView list = imageList.findViewById(R.id.recyclerViewImageList);
        for (int i = 0; i < 3; i++) {
            assertNull(ShadowDialog.getLatestDialog());
            list.getChildAt(0).performClick();
            // Delivers a cancelled result from the viewer as if the user came back; each such
            // return counts toward the rate prompt.
            shadowOf(imageList).receiveResult(shadowOf(imageList).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        }
        // No dialog shows after the first two returns, and the rate dialog shows after the third.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MarketRateDialog);
        // No closes the dialog without marking the app rated or opening the market.
        dialog.findViewById(R.id.buttonMarketRateNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(AppPreferences.getInstance(context()).getMarketRated());
        assertNull(shadowOf(imageList).getNextStartedActivity());
    }
}

package com.talvilia.funnyfails.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Warm up", ((TextView) list.getChildAt(0).findViewById(R.id.textViewApiVideoTitle)).getText().toString());

        list.getChildAt(1).performClick();
        Activity viewer = follow(imageList).get();
        assertTrue(viewer instanceof ImageViewerActivity);
        assertEquals("Keep a straight face", ((TextView) viewer.findViewById(R.id.textViewApiVideoTitle)).getText().toString());
        TextView description = viewer.findViewById(R.id.textViewApiVideoContent);
        waitUntil(() -> description.getText().toString().equals("Practise in front of a mirror until you stop laughing."));
        viewer.findViewById(R.id.imageViewArrow).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void ratePromptOnTheConfiguredReturnFromTheViewerAndNoCloses() throws Exception {
        Activity imageList = open(enter(), R.id.layoutTraining);
        RecyclerView list = imageList.findViewById(R.id.recyclerViewImageList);
        for (int i = 0; i < 3; i++) {
            assertNull(ShadowDialog.getLatestDialog());
            list.getChildAt(0).performClick();
            shadowOf(imageList).receiveResult(shadowOf(imageList).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MarketRateDialog);
        dialog.findViewById(R.id.buttonMarketRateNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(AppPreferences.getInstance(context()).getMarketRated());
        assertNull(shadowOf(imageList).getNextStartedActivity());
    }
}

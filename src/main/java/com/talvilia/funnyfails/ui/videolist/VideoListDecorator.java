/*
 * Adds the same margin, read once in pixels from a dimension resource, to all four sides of every
 * item in a RecyclerView. Items side by side are therefore separated by twice that margin.
 */
package com.talvilia.funnyfails.ui.videolist;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvilia.funnyfails.R;

public class VideoListDecorator extends RecyclerView.ItemDecoration {

    private int mItemMargin;

    public VideoListDecorator(Context context) {
        mItemMargin = context.getResources().getDimensionPixelSize(R.dimen.recyclerViewMargins);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mItemMargin, mItemMargin, mItemMargin, mItemMargin);
    }

}

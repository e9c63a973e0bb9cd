/*
 * Binds a list of ApiVideo items to cards showing a title and a thumbnail, and passes taps to the
 * activity that created the adapter. The list reference belongs to the caller, which changes it
 * and calls notifyDataSetChanged; the adapter only reads it. Thumbnails load asynchronously
 * through Picasso: a gradient overlay is revealed when a load succeeds, and a bundled default
 * image replaces a failed one.
 */
package com.talvilia.funnyfails.ui.favourites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvilia.funnyfails.R;
import com.talvilia.funnyfails.data.ApiVideo;
import com.talvilia.funnyfails.ui.videoplayer.VideoPlayerActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FavouritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be an AppCompatActivity, because the click handler casts it. It also supplies the
     * resources for the fallback thumbnail.
     */
    private Context mContext;
    private List<ApiVideo> mApiVideos;

    static class ViewHolder extends RecyclerView.ViewHolder {
        View apiVideoLayout;
        TextView apiVideoTitle;
        ImageView apiVideoThumbnail;
        View apiVideoThumbnailGradient;

        ViewHolder(View itemView) {
            super(itemView);
            apiVideoLayout = itemView;
            apiVideoTitle = itemView.findViewById(R.id.textViewApiVideoTitle);
            apiVideoThumbnail = itemView.findViewById(R.id.imageViewApiVideoThumbnail);
            apiVideoThumbnailGradient = itemView.findViewById(R.id.imageViewGradient);
        }
    }

    public FavouritesAdapter(Context context, List<ApiVideo> videoList) {
        this.mContext = context;
        this.mApiVideos = videoList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return mApiVideos != null ? mApiVideos.size() : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_favourite_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final ApiVideo apiVideo = this.mApiVideos.get(position);
        viewHolder.apiVideoTitle.setText(apiVideo.getApiVideoTitle());
        // Hiding the overlay before each load keeps a recycled row from showing the previous row's
        // gradient while the new image is loading or after it fails. The URL swap replaces every
        // occurrence of "1.jpg" with "0.jpg", so a path ending in 1.jpg becomes one ending in
        // 0.jpg. A URL without that text loads unchanged.
        viewHolder.apiVideoThumbnailGradient.setVisibility(View.INVISIBLE);
        // Load the larger variant of the thumbnail
        Picasso.get()
                .load(apiVideo.getApiVideoThumbnail().replace("1.jpg", "0.jpg"))
                .into(viewHolder.apiVideoThumbnail, new Callback() {
                    // The gradient appears only once the image is actually in the view.
                    @Override
                    public void onSuccess() {
                        if (viewHolder.apiVideoThumbnailGradient != null) {
                            viewHolder.apiVideoThumbnailGradient.setVisibility(View.VISIBLE);
                        }
                    }

                    // A failed load puts the bundled default thumbnail in the view instead of
                    // leaving whatever the recycled row last showed.
                    @Override
                    public void onError(Exception e) {
                        viewHolder.apiVideoThumbnail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.api_video_list_default_thumbnail));
                    }
                });
        // Where a tap goes depends on the host. FavouritesActivity gets onVideoPressed,
        // VideoPlayerActivity gets onRelatedVideoPressed, and any other AppCompatActivity ignores
        // the tap.
        viewHolder.apiVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatActivity appCompatActivity = (AppCompatActivity) mContext;
                if (appCompatActivity instanceof FavouritesActivity) {
                    ((FavouritesActivity) FavouritesAdapter.this.mContext).onVideoPressed(apiVideo);
                } else if (appCompatActivity instanceof VideoPlayerActivity) {
                    ((VideoPlayerActivity) FavouritesAdapter.this.mContext).onRelatedVideoPressed(apiVideo);
                }
            }
        });
    }
}

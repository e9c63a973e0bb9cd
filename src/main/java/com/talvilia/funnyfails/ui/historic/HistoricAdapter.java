/*
 * Binds a shared list of ApiVideo items to cards showing a title, a thumbnail and a like icon, and
 * passes taps to the hosting activity. The like icon is decided by comparing each video's id
 * against a snapshot of AppData.getFavouritesVideos. That snapshot is taken in the constructor and
 * replaced only when updateFavourites is called, so the owner must call updateFavourites before
 * notifyDataSetChanged for the icons to reflect later changes. Thumbnails load through Picasso,
 * with a gradient overlay on success and a default image on failure.
 */
package com.talvilia.funnyfails.ui.historic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvilia.funnyfails.AppData;
import com.talvilia.funnyfails.R;
import com.talvilia.funnyfails.data.ApiVideo;
import com.talvilia.funnyfails.ui.videoplayer.VideoPlayerActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HistoricAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be an AppCompatActivity for the click cast; it is also used for resources and for
     * reading favourites.
     */
    private Context mContext;
    private List<ApiVideo> mApiVideos;
    /**
     * A snapshot that can be stale until updateFavourites replaces it; null or empty means nothing
     * is marked liked.
     */
    private List<ApiVideo> mApiVideosFavourites;

    static class ViewHolder extends RecyclerView.ViewHolder {
        View apiVideoLayout;
        TextView apiVideoTitle;
        ImageView apiVideoThumbnail;
        ImageView apiVideoLike;
        View apiVideoThumbnailGradient;

        ViewHolder(View itemView) {
            super(itemView);
            apiVideoLayout = itemView;
            apiVideoTitle = itemView.findViewById(R.id.textViewApiVideoTitle);
            apiVideoThumbnail = itemView.findViewById(R.id.imageViewApiVideoThumbnail);
            apiVideoLike = itemView.findViewById(R.id.imageViewApiVideoLikeStatus);
            apiVideoThumbnailGradient = itemView.findViewById(R.id.imageViewGradient);
        }
    }

    /**
     * Favourites are read once here, so a list built before favourites change shows old icons
     * until updateFavourites runs.
     */
    public HistoricAdapter(Context context, List<ApiVideo> videoList) {
        this.mContext = context;
        this.mApiVideos = videoList;
        this.mApiVideosFavourites = AppData.getFavouritesVideos(context);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as having no rows.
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
        // The overlay is reset to INVISIBLE because rows are recycled and a previous bind may have
        // revealed it. The thumbnail URL has every "1.jpg" replaced by "0.jpg", so a path ending
        // in 1.jpg loads the 0.jpg file instead.
        viewHolder.apiVideoThumbnailGradient.setVisibility(View.INVISIBLE);
        // Load the larger variant of the thumbnail
        Picasso.get()
                .load(apiVideo.getApiVideoThumbnail().replace("1.jpg", "0.jpg"))
                .into(viewHolder.apiVideoThumbnail, new Callback() {
                    // The gradient is revealed only after the image has loaded.
                    @Override
                    public void onSuccess() {
                        if (viewHolder.apiVideoThumbnailGradient != null) {
                            viewHolder.apiVideoThumbnailGradient.setVisibility(View.VISIBLE);
                        }
                    }

                    // On a failed load the bundled default thumbnail replaces whatever the
                    // recycled view showed.
                    @Override
                    public void onError(Exception e) {
                        viewHolder.apiVideoThumbnail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.api_video_list_default_thumbnail));
                    }
                });
        // Runs on every bind so the icon follows the current favourites snapshot.
        updateLikeStatus(apiVideo, viewHolder.apiVideoLike);
        // Taps go to HistoricActivity.onVideoPressed or VideoPlayerActivity.onRelatedVideoPressed,
        // depending on the host; any other host ignores them.
        viewHolder.apiVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatActivity appCompatActivity = (AppCompatActivity) mContext;
                if (appCompatActivity instanceof HistoricActivity) {
                    ((HistoricActivity) HistoricAdapter.this.mContext).onVideoPressed(apiVideo);
                } else if (appCompatActivity instanceof VideoPlayerActivity) {
                    ((VideoPlayerActivity) HistoricAdapter.this.mContext).onRelatedVideoPressed(apiVideo);
                }
            }
        });
    }

    /**
     * Replaces the snapshot without notifying; the caller triggers the redraw.
     */
    public void updateFavourites(Context context) {
        this.mApiVideosFavourites = AppData.getFavouritesVideos(context);
    }

    /**
     * Scans the favourites by id and stops at the first match. Example: with favourite ids A and
     * B, video B gets ic_liked on the second pass, while video C finds no match and gets ic_like.
     */
    private void updateLikeStatus(ApiVideo apiVideo, ImageView imageViewApiVideoLikeStatus) {
        boolean apiVideoLiked = false;
        if (mApiVideosFavourites != null && mApiVideosFavourites.size() > 0) {
            for (int i = 0; i < mApiVideosFavourites.size(); i++) {
                if (apiVideo.getApiVideoId().equals(mApiVideosFavourites.get(i).getApiVideoId())) {
                    imageViewApiVideoLikeStatus.setImageResource(R.drawable.ic_liked);
                    apiVideoLiked = true;
                    break;
                }
            }
        }
        // Both outcomes set an image, so a recycled view never keeps the previous row's icon.
        if (!apiVideoLiked) {
            imageViewApiVideoLikeStatus.setImageResource(R.drawable.ic_like);
        }
    }
}

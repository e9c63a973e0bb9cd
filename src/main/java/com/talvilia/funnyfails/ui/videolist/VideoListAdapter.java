/*
 * Shows video rows, each with a title, thumbnail, like mark, and view and share counts, and offers
 * a Filter that narrows the rows by title. It keeps the full source list and the list currently
 * shown; both start as the same reference. Filtering replaces only the shown list and then redraws
 * everything. A snapshot of the favourites, taken at construction or in updateFavourites, decides
 * each row's like icon. A row tap is routed by the host's type, to either VideoListActivity or
 * VideoPlayerActivity.
 */
package com.talvilia.funnyfails.ui.videolist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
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

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable {

    private Context mContext;
    /**
     * The full list is never altered by filtering. The filtered list is what getItemCount and
     * onBindViewHolder read. The favourites list is a snapshot and does not update on its own.
     */
    private List<ApiVideo> mApiVideos, mApiVideosFiltered, mApiVideosFavourites;

    public VideoListAdapter(Context context, List<ApiVideo> apiVideos){
        mContext = context;
        mApiVideos = apiVideos;
        mApiVideosFiltered = apiVideos;
        mApiVideosFavourites = AppData.getFavouritesVideos(context);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        return mApiVideosFiltered != null ? mApiVideosFiltered.size() : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_api_video_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder abstractViewHolder, int position) {
        final ViewHolder viewHolder = (ViewHolder) abstractViewHolder;
        final ApiVideo apiVideo = mApiVideosFiltered.get(position);

        viewHolder.apiVideoTitle.setText(apiVideo.getApiVideoTitle());

        // The gradient is hidden first so a recycled row does not show it before the new thumbnail
        // loads; onSuccess shows it again.
        viewHolder.apiVideoThumbnailGradient.setVisibility(View.INVISIBLE);
        // Every occurrence of "1.jpg" in the thumbnail URL is replaced with "0.jpg" before
        // loading.
        Picasso.get().load(apiVideo.getApiVideoThumbnail().replace("1.jpg", "0.jpg"))
                .into(viewHolder.apiVideoThumbnail, new Callback() {
            @Override
            public void onSuccess() {
                if (viewHolder.apiVideoThumbnailGradient != null) {
                    viewHolder.apiVideoThumbnailGradient.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure the placeholder drawable is used and the gradient stays hidden.
                viewHolder.apiVideoThumbnail.setImageDrawable(mContext.getResources().
                        getDrawable(R.drawable.api_video_list_default_thumbnail));
            }
        });
        // Both like states are set explicitly, so a recycled row never keeps the previous video's
        // icon.
        updateLikeStatus(apiVideo, viewHolder.apiVideoLike);

        viewHolder.apiVideoViews.setText(mContext.getString(R.string.apiVideoViews,
                apiVideo.getApiVideoViews()));
        viewHolder.apiVideoShares.setText(mContext.getString(R.string.apiVideoShares,
                apiVideo.getApiVideoShares()));

        viewHolder.apiVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing depends on the host type; any other AppCompatActivity ignores the tap.
                AppCompatActivity appCompatActivity = ((AppCompatActivity) mContext);
                if (appCompatActivity instanceof VideoListActivity) {
                    ((VideoListActivity) mContext).onVideoPressed(apiVideo);
                }
                else if (appCompatActivity instanceof VideoPlayerActivity) {
                    ((VideoPlayerActivity) mContext).onRelatedVideoPressed(apiVideo);
                }
            }
        });
    }

    public void updateFavourites(Context context) {
        // This only swaps the snapshot. Rows already on screen keep their icons until they are
        // bound again.
        mApiVideosFavourites = AppData.getFavouritesVideos(context);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<ApiVideo> apiVideosFiltered;
                // An empty query restores the full list, the same reference that was passed in.
                if (charString.isEmpty()) {
                    apiVideosFiltered = mApiVideos;
                } else {
                    List<ApiVideo> filteredList = new ArrayList<>();
                    for (ApiVideo apiVideo : mApiVideos) {
                        // The match is a case-insensitive substring test that keeps the source
                        // order. For example, "CAT" matches "Funny cat fails".
                        if (apiVideo.getApiVideoTitle().toLowerCase().
                                contains(charString.toLowerCase())) {
                            filteredList.add(apiVideo);
                        }
                    }
                    // performFiltering runs off the main thread, so the shown list changes only in
                    // publishResults.
                    apiVideosFiltered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = apiVideosFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                mApiVideosFiltered = (ArrayList<ApiVideo>) filterResults.values;
                // A full redraw is used because the row count may have changed.
                notifyDataSetChanged();
            }
        };
    }

    private void updateLikeStatus(ApiVideo apiVideo, ImageView imageViewApiVideoLikeStatus) {
        // Does a linear scan by video id on every bind. The first match sets the liked icon and
        // returns; with no favourites or no match, the unliked icon is used.
        if (mApiVideosFavourites != null && mApiVideosFavourites.size() > 0) {
            for (int i = 0; i < mApiVideosFavourites.size(); i++) {
                if (apiVideo.getApiVideoId().equals(mApiVideosFavourites.get(i).getApiVideoId())) {
                    imageViewApiVideoLikeStatus.setImageResource(R.drawable.ic_liked);
                    return;
                }
            }
        }
        imageViewApiVideoLikeStatus.setImageResource(R.drawable.ic_like);
    }

    /**
     * Looks up each child view once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView apiVideoThumbnail, apiVideoLike;
        TextView apiVideoTitle, apiVideoViews, apiVideoShares;
        View apiVideoLayout, apiVideoThumbnailGradient;

        ViewHolder(View view) {
            super(view);
            // The whole row is the click target.
            apiVideoLayout = view;
            apiVideoTitle = view.findViewById(R.id.textViewApiVideoTitle);
            apiVideoThumbnail = view.findViewById(R.id.imageViewApiVideoThumbnail);
            apiVideoLike = view.findViewById(R.id.imageViewApiVideoLikeStatus);
            apiVideoThumbnailGradient = view.findViewById(R.id.imageViewGradient);
            apiVideoShares = view.findViewById(R.id.textViewApiVideoShares);
            apiVideoViews = view.findViewById(R.id.textViewApiVideoViews);
        }
    }
}

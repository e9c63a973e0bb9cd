/*
 * Shows the same video rows as VideoListAdapter, but puts a cross-promotion header at adapter
 * position 0, so every video row sits one position after its index in the filtered list. The
 * header's text and image come from the app configuration, and a tap on it opens Google Play
 * through VideoListActivity. In a staggered grid the header is set to span all columns. Taps on
 * the header and on rows cast the context to VideoListActivity, so it must be hosted there. The
 * title filter works the same way as in VideoListAdapter.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talvilia.funnyfails.AppData;
import com.talvilia.funnyfails.R;
import com.talvilia.funnyfails.data.ApiVideo;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VideoListCrossPromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable {

    /**
     * getItemViewType returns these values; only position 0 is the header.
     */
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_ITEM = 1;

    private Context mContext;
    /**
     * These lists play the same roles as in VideoListAdapter: full source, shown list, and
     * favourites snapshot.
     */
    private List<ApiVideo> mApiVideos, mApiVideosFiltered, mApiVideosFavourites;


    VideoListCrossPromotionAdapter(Context context, List<ApiVideo> apiVideos){
        mContext = context;
        mApiVideos = apiVideos;
        mApiVideosFiltered = apiVideos;
        mApiVideosFavourites = AppData.getFavouritesVideos(context);
    }

    /**
     * With 5 filtered videos this reports 6 rows. With a null or empty list only the header
     * remains, so it shows even when nothing matches.
     */
    @Override
    public int getItemCount() {
        // one extra row for the cross promotion header
        return mApiVideosFiltered != null ? mApiVideosFiltered.size()+1 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Any view type other than TYPE_ITEM gets the header layout.
        if (viewType == TYPE_ITEM) {
            return new VideoListCrossPromotionAdapter.ItemHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_api_video_item, viewGroup, false));
        } else {
            return new VideoListCrossPromotionAdapter.HeaderHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_cross_promotion_item, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder abstractViewHolder, int index) {
        // The holder's class, not the position, decides how the row is bound.
        if (abstractViewHolder instanceof HeaderHolder) {
            final HeaderHolder headerHolder = (HeaderHolder) abstractViewHolder;
            // The configuration is read again on every bind, so the header reflects its current
            // values.
            headerHolder.crossPromotionTitle.
                    setText(AppData.getApiAppConfiguration(mContext).getApiAppCrossPromotionName());
            Picasso.get().load(AppData.getApiAppConfiguration(mContext).getApiAppCrossPromotionThumbnail())
                    .into(headerHolder.crossPromotionThumbnail, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            // If the thumbnail fails to load, the header falls back to the same
                            // placeholder the video rows use.
                            headerHolder.crossPromotionThumbnail.setImageDrawable(mContext.getResources().
                                    getDrawable(R.drawable.api_video_list_default_thumbnail));
                        }
                    });
            // Routes the header tap through VideoListActivity.onCrossPromotionPressed, which opens
            // Google Play.
            headerHolder.crossPromotionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((VideoListActivity) mContext).onCrossPromotionPressed();
                }
            });
        }
        else if (abstractViewHolder instanceof ItemHolder) {
            // Subtracting one skips the header, so adapter position 1 maps to the first filtered
            // video.
            final ApiVideo apiVideo = mApiVideosFiltered.get(index - 1);
            final ItemHolder holder = (ItemHolder) abstractViewHolder;

            holder.apiVideoTitle.setText(apiVideo.getApiVideoTitle());

            // As in VideoListAdapter, the gradient stays hidden until this row's thumbnail loads.
            holder.apiVideoThumbnailGradient.setVisibility(View.INVISIBLE);
            // Every "1.jpg" in the URL is rewritten to "0.jpg", matching the other adapter.
            Picasso.get().load(apiVideo.getApiVideoThumbnail().replace("1.jpg", "0.jpg"))
                    .into(holder.apiVideoThumbnail, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (holder.apiVideoThumbnailGradient != null) {
                                holder.apiVideoThumbnailGradient.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            holder.apiVideoThumbnail.setImageDrawable(mContext.getResources().
                                    getDrawable(R.drawable.api_video_list_default_thumbnail));
                        }
                    });
            // Both like states are set explicitly because holders are recycled.
            updateLikeStatus(apiVideo, holder.apiVideoLike);

            holder.apiVideoViews.setText(mContext.getString(R.string.apiVideoViews,
                    apiVideo.getApiVideoViews()));
            holder.apiVideoShares.setText(mContext.getString(R.string.apiVideoShares,
                    apiVideo.getApiVideoShares()));

            // Unlike VideoListAdapter, this adapter sends taps to VideoListActivity only.
            holder.apiVideoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((VideoListActivity) mContext).onVideoPressed(apiVideo);

                }
            });
        }
    }

    /**
     * Swaps the snapshot only; icons change on the next bind.
     */
    public void updateFavourites(Context context) {
        mApiVideosFavourites = AppData.getFavouritesVideos(context);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<ApiVideo> apiVideosFiltered;
                // An empty query restores the full source list.
                if (charString.isEmpty()) {
                    apiVideosFiltered = mApiVideos;
                } else {
                    List<ApiVideo> filteredList = new ArrayList<>();
                    for (ApiVideo apiVideo : mApiVideos) {
                        // Matching is case-insensitive and keeps the source order; the header is
                        // never filtered.
                        if (apiVideo.getApiVideoTitle().toLowerCase().
                                contains(charString.toLowerCase())) {
                            filteredList.add(apiVideo);
                        }
                    }
                    apiVideosFiltered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = apiVideosFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The redraw rebinds the header as well as the video rows.
                mApiVideosFiltered = (ArrayList<ApiVideo>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Runs on every attach because holders are recycled. It has an effect only under a
     * StaggeredGridLayoutManager, whose params allow a full span; other layout managers leave the
     * header unchanged.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            ViewGroup.LayoutParams layoutParams = headerHolder.crossPromotionLayout.getLayoutParams();
            if (layoutParams != null) {
                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) headerHolder.crossPromotionLayout.getLayoutParams();
                    // Only the header at layout position 0 is set to full span, so it stretches
                    // across all columns.
                    if (headerHolder.getLayoutPosition() == 0) {
                        sglp.setFullSpan(true);
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Video rows begin at position 1, whatever the list size.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Scans the favourites by id; the first match sets the liked icon, otherwise the unliked icon
     * is used.
     */
    private void updateLikeStatus(ApiVideo apiVideo, ImageView imageViewApiVideoLikeStatus) {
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
     * Uses the same child ids as VideoListAdapter.ViewHolder, since both inflate the same row
     * layout.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView apiVideoThumbnail, apiVideoLike;
        TextView apiVideoTitle, apiVideoViews, apiVideoShares;
        View apiVideoLayout, apiVideoThumbnailGradient;

        ItemHolder(View view) {
            super(view);
            apiVideoLayout = view;
            apiVideoTitle = view.findViewById(R.id.textViewApiVideoTitle);
            apiVideoThumbnail = view.findViewById(R.id.imageViewApiVideoThumbnail);
            apiVideoLike = view.findViewById(R.id.imageViewApiVideoLikeStatus);
            apiVideoThumbnailGradient = view.findViewById(R.id.imageViewGradient);
            apiVideoShares = view.findViewById(R.id.textViewApiVideoShares);
            apiVideoViews = view.findViewById(R.id.textViewApiVideoViews);
        }
    }

    /**
     * The root view of the header is both the click target and the view whose layout params get
     * full span.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView crossPromotionTitle;
        ImageView crossPromotionThumbnail;
        View crossPromotionLayout;

        HeaderHolder(View view) {
            super(view);
            crossPromotionLayout = view;
            crossPromotionTitle = view.findViewById(R.id.textViewCrossPromotion);
            crossPromotionThumbnail = view.findViewById(R.id.imageViewCrossPromotion);
        }
    }
}

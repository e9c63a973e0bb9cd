/*
 * Binds each photo to a list row, showing its title and loading its image from its Flickr URL with
 * Picasso, with a default drawable when the load fails. A tap on a row calls back into the hosting
 * ImageListActivity, so the adapter works only with that activity as its context.
 */
package com.talvilia.funnyfails.ui.imagelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvilia.funnyfails.R;
import com.talvilia.funnyfails.data.ApiPhoto;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ApiPhoto> mApiPhotos;

    /**
     * Must be an ImageListActivity, because the click handler casts it to that type.
     */
    private Context mContext;

    public ImageListAdapter(Context context, List<ApiPhoto> apiPhotos) {
        this.mContext = context;
        this.mApiPhotos = apiPhotos;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView draws no rows.
        return mApiPhotos != null ? mApiPhotos.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_api_image_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder apiVideoHolder = (ViewHolder) holder;
        final ApiPhoto apiPhoto = mApiPhotos.get(position);

        apiVideoHolder.apiVideoTitle.setText(apiPhoto.getTitle());
        Picasso.get().load(apiPhoto.getFlickrImageURL()).into(apiVideoHolder.apiVideoThumbnail, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                // Replaces the failed image with the default thumbnail so the row does not stay
                // blank.
                apiVideoHolder.apiVideoThumbnail
                        .setImageDrawable
                                (mContext.getResources()
                                        .getDrawable(R.drawable.api_video_list_default_thumbnail));
            }
        });

        // The listener is set on the whole item view, so a tap anywhere in the row opens the
        // photo.
        apiVideoHolder.apiVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImageListActivity)mContext).onImagePressed(apiPhoto);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView apiVideoTitle;
        ImageView apiVideoThumbnail;
        View apiVideoLayout;

        ViewHolder(View itemView) {
            super(itemView);
            // Keeps the root item view as the click target for onBindViewHolder.
            this.apiVideoLayout = itemView;
            apiVideoTitle = itemView.findViewById(R.id.textViewApiVideoTitle);
            apiVideoThumbnail = itemView.findViewById(R.id.imageViewApiVideoThumbnail);
        }
    }
}

/*
 * Shows one photo full screen with its title, then fetches and displays the photo's description in
 * the background. The photo comes from AppData, where the list screen stores it before navigating
 * here, so this activity needs that field to be set first. ParseTask runs an HTTP request to the
 * photo info URL off the main thread and then, on the main thread, reads
 * photo.description._content from the JSON into the description view.
 */
package com.talvilia.funnyfails.ui.imageviewer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvilia.funnyfails.AppData;
import com.talvilia.funnyfails.R;
import com.talvilia.funnyfails.data.ApiPhoto;
import com.talvilia.funnyfails.requestor.ApiPhotoClient;
import com.talvilia.funnyfails.ui.CustomAppcompatActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageViewerActivity extends CustomAppcompatActivity {

    private ApiPhoto mApiPhoto;
    private TextView mApiPhotoDescripcion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        // Reads the photo that ImageListActivity.onImagePressed stored just before starting this
        // activity.
        mApiPhoto = AppData.mApiPhoto;

        // Looks up the description view before starting the task, because onPostExecute writes
        // into it.
        populateImageDescription();
        populateImageViewer();
    }

    private void populateImageViewer() {
        TextView textViewApiVideoTitle = findViewById(R.id.textViewApiVideoTitle);
        textViewApiVideoTitle.setText(mApiPhoto.getTitle());

        ImageView imageViewer = findViewById(R.id.imageViewApiVideoThumbnail);
        Picasso.get().load(mApiPhoto.getFlickrImageURL()).into(imageViewer, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                // Shows the default thumbnail when Picasso cannot load the image.
                imageViewer.setImageDrawable
                        (getResources().
                                getDrawable(R.drawable.api_video_list_default_thumbnail));
            }
        });
        // The arrow image acts as a back button, finishing with the same transition as
        // onBackPressed.
        findViewById(R.id.imageViewArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overrideTransition();
            }
        });
    }

    private void populateImageDescription() {
        mApiPhotoDescripcion = findViewById(R.id.textViewApiVideoContent);
        new ImageViewerActivity.ParseTask().execute();
    }

    @Override
    public void onBackPressed() {
        finish();
        overrideTransition();
    }


    protected class ParseTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {


            // The request URL is built from both the photo id and its secret.
            String photoApiUrl = ApiPhoto.getPhotoApiUrl(mApiPhoto.getId(), mApiPhoto.getSecret());

            return ApiPhotoClient.getHttpResponse(photoApiUrl, ImageViewerActivity.this);
        }

        @Override
        protected void onPostExecute(String strJson) {
            super.onPostExecute(strJson);
            // An empty or missing response leaves the description view unchanged.
            if (strJson == null || strJson.length() == 0) {
                return;
            }
            JSONObject data = null;
            try {
                data = new JSONObject(strJson);

                // getJSONObject and getString throw JSONException when a key is missing, so any
                // missing level in photo, description or _content ends in the log-and-return
                // branch below.
                JSONObject photo = data.getJSONObject("photo");
                JSONObject description = photo.getJSONObject("description");

                String content = description.getString("_content");

                mApiPhotoDescripcion.setText(content);

            } catch (JSONException e) {
                Log.i("JSON", "Error parsing JSON data from Flickr");
                return;
            } catch (Exception e){
                e.printStackTrace();
            }
        }

    }



}

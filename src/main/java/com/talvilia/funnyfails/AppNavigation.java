/*
 * Static helpers that open screens, dialogs and outside apps from a given Context. Screen changes
 * read the remote configuration through AppData, which picks between the menu and image list and
 * supplies the cross-promotion URL. The video player and image viewer are started for a result
 * with request code 202, and the other screens use plain startActivity. Calls that need a missing
 * handler app or a valid window catch the exception and print it, so the action just does nothing.
 */
package com.talvilia.funnyfails;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.talvilia.funnyfails.data.ApiVideo;
import com.talvilia.funnyfails.ui.dialogs.CookiesPrivacyPolicyDialog;
import com.talvilia.funnyfails.ui.dialogs.MarketRateDialog;
import com.talvilia.funnyfails.ui.favourites.FavouritesActivity;
import com.talvilia.funnyfails.ui.historic.HistoricActivity;
import com.talvilia.funnyfails.ui.imagelist.ImageListActivity;
import com.talvilia.funnyfails.ui.imageviewer.ImageViewerActivity;
import com.talvilia.funnyfails.ui.loader.LoaderActivity;
import com.talvilia.funnyfails.ui.menu.MenuActivity;
import com.talvilia.funnyfails.ui.pranks.PranksActivity;
import com.talvilia.funnyfails.ui.videolist.VideoListActivity;
import com.talvilia.funnyfails.ui.videoplayer.VideoPlayerActivity;

public class AppNavigation {

    /**
     * Navigate to MenuActivity or ImageListActivity
     *
     * @param context activity context
     */
    public static void navigateToMenu(Context context) {
        // Any content value other than "IMAGENES", ignoring case, opens the menu, so "imagenes"
        // opens the image list. The caller is then finished, so the context must be an Activity.
        if (!AppData.getApiAppConfiguration(context).getApiAppContent().equalsIgnoreCase("IMAGENES")) {
            Intent intent = new Intent(context, MenuActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ImageListActivity.class);
            context.startActivity(intent);
        }
        ((Activity) context).finish();
    }

    /**
     * Navigate to VideoListActivity given a video category name
     *
     * @param context activity context
     */
    public static void navigateToVideoList(Context context, String name) {
        Intent intent = new Intent(context, VideoListActivity.class);
        // The category name is passed under the extra key name.
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    public static void navigateToImageList(Context context) {
        // Unlike navigateToMenu, the calling screen stays open beneath the new one.
        Intent intent = new Intent(context, ImageListActivity.class);
        context.startActivity(intent);
    }


    public static void navigateToImageViewer(Context context) {
        // The context must be an AppCompatActivity. Request code 202 is also used for the video
        // player, so the result handler cannot tell the two apart by code alone.
        Intent intent = new Intent(context, ImageViewerActivity.class);
        ((AppCompatActivity) context).startActivityForResult(intent, 202);
    }


    /**
     * Navigate to FavouritesActivity
     *
     * @param context activity context
     */
    public static void navigateToFavourites(Context context) {
        // The caller stays on the back stack, so Back returns to it.
        Intent intent = new Intent(context, FavouritesActivity.class);
        context.startActivity(intent);
    }

    /**
     * Navigate to PranksActivity
     *
     * @param context activity context
     */
    public static void navigateToPranks(Context context) {
        Intent intent = new Intent(context, PranksActivity.class);
        context.startActivity(intent);
    }

    /**
     * Navigate to HistoricActivity
     *
     * @param context activity context
     */
    public static void navigateToHistoric(Context context) {
        Intent intent = new Intent(context, HistoricActivity.class);
        context.startActivity(intent);
    }


    /**
     * Navigate to VideoPlayerActivity given a video name
     *
     * @param context activity context
     */
    public static void navigateToVideoPlayer(Context context, String name, boolean isFromFavouritesList) {
        // Throws ClassCastException when the context is not an AppCompatActivity, for example an
        // Application context.
        AppCompatActivity activity = (AppCompatActivity) context;
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("name", name);
        // Tells the player whether it was opened from the favourites list.
        intent.putExtra("favourite", isFromFavouritesList);
        // The player's result returns to the calling activity's onActivityResult with request code
        // 202.
        activity.startActivityForResult(intent, 202);
    }

    /**
     * Open the cross promotion URL
     *
     * @param context activity context
     */
    public static void navigateToGooglePlay(Context context) {
        // Nothing is opened when the configuration has no cross-promotion URL. Repeated getter
        // calls return the same cached instance.
        if (AppData.getApiAppConfiguration(context) != null && AppData.getApiAppConfiguration(context).getApiAppCrossPromotionUrl() != null) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppData.getApiAppConfiguration(context).getApiAppCrossPromotionUrl())));
            } catch (ActivityNotFoundException exception) {
                // No app can handle the URL, so the tap is ignored.
                exception.printStackTrace();
            }
        }
    }

    /**
     * Install YouTube Player
     *
     * @param context activity context
     */
    public static void installYouTubePlayer(Context context) {
        try {
            // The market scheme URI is handled only by an installed store app. Any failure,
            // including a missing handler, is caught.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.youtube")));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Get Share Intent
     *
     * @param context activity context
     */
    public static Intent getShareIntent(Context context, ApiVideo apiVideo) {
        // A null apiVideo throws on the first append before anything is added, so the text holds
        // only the alternative message. A null title or URL does not throw, because StringBuilder
        // appends it as the word null.
        StringBuilder stringBuilder = new StringBuilder("");
        try {
            stringBuilder.append(apiVideo.getApiVideoTitle());
            stringBuilder.append(" - ");
            stringBuilder.append(apiVideo.getApiVideoUrl());
            stringBuilder.append("\n");
            stringBuilder.append("\n");
            // The share text resource is formatted with this app's package name.
            stringBuilder.append(context.getString(R.string.videoPlayerShareText, context.getPackageName()));
        } catch (NullPointerException exception) {
            stringBuilder.append(context.getString(R.string.videoPlayerShareTextAlternative, context.getPackageName()));
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
        sendIntent.setType("text/plain");
        // Returns a plain-text ACTION_SEND intent without starting it, leaving the caller to start
        // it or wrap it in a chooser.
        return sendIntent;
    }

    /**
     * Navigate to Google Play to rate app
     *
     * @param context activity context
     */
    public static void navigateToMarketRate(Context context) {
        try {
            // The uriMarketRate resource is a format string that receives the package name.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(context.getString(R.string.uriMarketRate),
                    context.getPackageName())));
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, as when AppSDKs
            // calls it with the Application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Show Market Rate Dialog
     *
     * @param context activity context
     */
    public static void navigateToMarketRateDialog(Context context) {
        try {
            // The dialog needs a context that has a window. BadTokenException, thrown for example
            // when the activity is already finishing, is caught, so the dialog simply does not
            // appear.
            MarketRateDialog marketRateDialog = new MarketRateDialog(context);
            marketRateDialog.show();
        } catch (WindowManager.BadTokenException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Navigate to Cookies Privacy Policy Dialog
     *
     * @param loaderActivity activity context
     */
    public static void navigateToCookiesPrivacyPolicyDialog(LoaderActivity loaderActivity) {
        try {
            // Same window-token guard as the rating dialog.
            CookiesPrivacyPolicyDialog cookiesPrivacyPolicyDialog = new CookiesPrivacyPolicyDialog(loaderActivity);
            cookiesPrivacyPolicyDialog.show();
        } catch (WindowManager.BadTokenException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Navigate to Privacy Policy site
     *
     * @param context activity context
     */
    public static void navigateToCookiesPrivacyPolicy(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The privacy policy address comes from a string resource and opens in whatever app
            // handles that URI.
            intent.setData(Uri.parse(context.getString(R.string.uriPrivacyPolicy)));
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Send Feedback
     *
     * @param context activity context
     */
    public static void navigateToFeedback(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with the feedback URI resource restricts the chooser to apps that
            // handle that URI scheme.
            intent.setData(Uri.parse(context.getString(R.string.menu_feedback_send)));
            context.startActivity(Intent.createChooser(intent, "Send Email"));
        } catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Send Promote Content
     *
     * @param context activity context
     */
    public static void navigateToPromoteContent(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // Same flow as navigateToFeedback, using the add-videos URI resource.
            intent.setData(Uri.parse(context.getString(R.string.menu_add_videos_send)));
            context.startActivity(Intent.createChooser(intent, "Send Email"));
        } catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
        }
    }
}

/*
 * Tests app start and the loader screen, each on a fresh process where the server answers with
 * HIBRIDO content unless serve switches it. They cover what the loader fetches and stores in
 * AppData and AppPreferences for each content type, and how it reacts to a stopped server or to no
 * network. They also cover the first-run cookies dialog, the rate-notification handler registered
 * at start, and reading stored data back after a restart or when it is corrupt. Most tests take
 * the first dialog as the point after which stored data is checked.
 */
package com.talvilia.funnyfails.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talvilia.funnyfails.AppData;
import com.talvilia.funnyfails.AppHost;
import com.talvilia.funnyfails.AppPreferences;
import com.talvilia.funnyfails.FunnyPranksApplication;
import com.talvilia.funnyfails.R;
import com.talvilia.funnyfails.data.ApiAppConfiguration;
import com.talvilia.funnyfails.data.ApiVideo;
import com.talvilia.funnyfails.ui.dialogs.CookiesPrivacyPolicyDialog;
import com.talvilia.funnyfails.ui.imagelist.ImageListActivity;
import com.talvilia.funnyfails.ui.loader.LoaderActivity;
import com.talvilia.funnyfails.ui.menu.MenuActivity;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

public class LoaderTest extends AppHost {

    @Test
    public void startRunsTheSdksAndOpensTheLoader() throws Exception {
        // Starting the process must have built the app's Application class and registered a
        // notification-opened handler with OneSignal.
        assertTrue(context() instanceof FunnyPranksApplication);
        assertTrue(OneSignal.openedHandler != null);
        assertTrue(launch().get() instanceof LoaderActivity);
    }

    @Test
    public void loaderStoresConfigurationVideoListsAndPhotos() throws Exception {
        launch();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The configuration is kept as raw JSON text, so the content type that serve wrote into
        // the data appears quoted inside it.
        assertTrue(AppPreferences.getInstance(context()).getApiConfiguration().contains("\"HIBRIDO\""));
        List<ApiVideo> pranks = AppData.getPranksApiVideos(context());
        assertEquals(12, pranks.size());
        // Only the first two entries are compared: the pranks list is expected with more views
        // first.
        assertTrue(pranks.get(0).getApiVideoViews() > pranks.get(1).getApiVideoViews());
        assertEquals(12, AppData.getFunnyApiVideos(context()).size());
        assertEquals("Warm up", AppData.getApiPhotos(context()).get(0).getTitle());
    }

    @Test
    public void errorWithNothingStoredShowsARetryThatFetchesAgain() throws Exception {
        // The port is kept because the api and Flickr endpoint properties already name it, so a
        // new server on that port is reached by the retry.
        int port = server.getPort();
        server.stop();
        Activity loader = launch().get();
        waitUntil(() -> snackbarAction(loader) != null);
        // A failed fetch with nothing stored leaves the lists null and shows a snackbar with a
        // retry action instead of going on.
        assertNull(AppData.getPranksApiVideos(context()));
        server = new StubServer(port, "stubs/stub-data.json");
        snackbarAction(loader).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(12, AppData.getFunnyApiVideos(context()).size());
    }

    @Test
    public void errorWithStoredDataGoesOn() throws Exception {
        // One empty video in each stored list is enough for the loader to go past the failed fetch
        // to the cookies dialog.
        ApiVideo apiVideo = new ApiVideo();
        AppData.setPranksApiVideos(context(), Collections.singletonList(apiVideo));
        AppData.setFunnyApiVideos(context(), Collections.singletonList(apiVideo));
        server.stop();
        launch();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
    }

    @Test
    public void videosContentLoadsNoPhotos() throws Exception {
        // serve restarts the server on a copy of the data whose content type is VIDEOS; that
        // content fetches the video lists and no photos.
        serve("VIDEOS");
        launch();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(12, AppData.getFunnyApiVideos(context()).size());
        assertNull(AppData.getApiPhotos(context()));
    }

    @Test
    public void imagesContentLoadsOnlyPhotosAndEntersThePhotoList() throws Exception {
        serve("IMAGENES");
        // enter accepts the cookies policy first, so with IMAGENES content the Enter button leads
        // to the photo list; the 4 photos are stored and the pranks list is never fetched.
        Activity imageList = enter();
        assertTrue(imageList instanceof ImageListActivity);
        assertEquals(4, AppData.getApiPhotos(context()).size());
        assertNull(AppData.getPranksApiVideos(context()));
    }

    @Test
    public void offlinePhotosShowARetryThatLoadsThemOnceOnline() throws Exception {
        serve("IMAGENES");
        ConnectivityManager connectivityManager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With neither Wi-Fi nor mobile network info, the app sees no connection, so the photos
        // are not fetched and a retry is offered.
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Activity loader = launch().get();
        waitUntil(() -> snackbarAction(loader) != null);
        assertNull(AppData.getApiPhotos(context()));
        // Once Wi-Fi reads as connected, the same retry action fetches the photos.
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        snackbarAction(loader).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(4, AppData.getApiPhotos(context()).size());
    }

    @Test
    public void cookiesDialogOnFirstRunOnly() throws Exception {
        Activity loader = launch().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CookiesPrivacyPolicyDialog);
        // The Enter button stays hidden while the cookies dialog shows.
        assertFalse(loader.findViewById(R.id.buttonLoader).isShown());

        // View more opens the privacy policy address in a view intent.
        dialog.findViewById(R.id.buttonCookiesPrivacyPolicyViewMore).performClick();
        Intent privacyPolicy = shadowOf(loader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacyPolicy.getAction());
        assertEquals(loader.getString(R.string.uriPrivacyPolicy), privacyPolicy.getDataString());

        // Accepting closes the dialog, stores the acceptance and lets the Enter button show.
        dialog.findViewById(R.id.buttonCookiesPrivacyPolicyAccept).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AppPreferences.getInstance(context()).getCookiesPrivacyPolicyAccepted());
        waitUntil(() -> loader.findViewById(R.id.buttonLoader).isShown());

        // A second launch in the same process reads the stored acceptance, so the count of shown
        // dialogs stays at 1.
        Activity laterRun = launch().get();
        waitUntil(() -> laterRun.findViewById(R.id.buttonLoader).isShown());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void enterOpensTheMenu() throws Exception {
        assertTrue(enter() instanceof MenuActivity);
    }

    @Test
    public void rateNotificationOpensTheMarketThenClosesTheNextLoader() throws Exception {
        // Only action id0 acts: id1 changes no preference and starts nothing, while id0 sets the
        // flag and opens the app's market page.
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.action = new OSNotificationAction();
        result.action.actionID = "id1";
        OneSignal.openedHandler.notificationOpened(result);
        assertFalse(AppPreferences.getInstance(context()).getOpenFromRateNotification());
        assertNull(shadowOf(context()).getNextStartedActivity());

        result.action.actionID = "id0";
        OneSignal.openedHandler.notificationOpened(result);
        assertTrue(AppPreferences.getInstance(context()).getOpenFromRateNotification());
        assertEquals("market://details?id=com.talvilia.funnyfails", shadowOf(context()).getNextStartedActivity().getDataString());

        // With the flag set, the next loader finishes at once and clears the flag.
        assertTrue(launch().get().isFinishing());
        assertFalse(AppPreferences.getInstance(context()).getOpenFromRateNotification());
    }

    @Test
    public void dataIsReadBackAfterARestart() throws Exception {
        launch();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        List<ApiVideo> funny = AppData.getFunnyApiVideos(context());
        AppData.setFavouritesVideos(context(), funny.subList(0, 2));
        AppData.setHistoricVideos(context(), funny.subList(0, 3));
        // Clears the static fields that hold loaded data while preferences stay, so each getter
        // below must parse its list back from storage.
        restartProcess();
        assertEquals("HIBRIDO", AppData.getApiAppConfiguration(context()).getApiAppContent());
        assertEquals(funny.get(5).getApiVideoTitle(), AppData.getFunnyApiVideos(context()).get(5).getApiVideoTitle());
        assertEquals(12, AppData.getPranksApiVideos(context()).size());
        assertEquals(2, AppData.getFavouritesVideos(context()).size());
        assertEquals(funny.get(2).getApiVideoId(), AppData.getHistoricVideos(context()).get(2).getApiVideoId());
    }

    @Test
    public void corruptStoredEntriesReadAsNothing() throws Exception {
        AppPreferences preferences = AppPreferences.getInstance(context());
        // Three entries hold broken or wrongly shaped JSON, and reading them must not throw.
        preferences.setApiConfiguration("{not json");
        preferences.setFavouritesVideos("[{");
        preferences.setFunnyApiVideos("{\"a\":1}");
        ApiAppConfiguration apiAppConfiguration = AppData.getApiAppConfiguration(context());
        // A configuration that fails to parse falls back to the defaults: VIDEOS content, loader
        // ad on and 3 rater views.
        assertEquals("VIDEOS", apiAppConfiguration.getApiAppContent());
        assertTrue(apiAppConfiguration.isApiAppLoaderAd());
        assertEquals(3, apiAppConfiguration.getApiAppRaterViews());
        // Corrupt lists read as null, the same as the history list, which was never stored.
        assertNull(AppData.getFavouritesVideos(context()));
        assertNull(AppData.getFunnyApiVideos(context()));
        assertNull(AppData.getHistoricVideos(context()));
    }
}

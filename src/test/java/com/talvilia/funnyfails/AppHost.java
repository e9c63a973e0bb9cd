package com.talvilia.funnyfails;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.google.gson.Gson;
import com.talvilia.funnyfails.data.ApiVideo;
import com.talvilia.funnyfails.requestor.ApiRequestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.net.URL;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Plays Android's part for the tests and the launcher: a fresh process (no static state left from
 * an earlier run), the manifest's providers, the server stand-in behind the API and Flickr
 * settings, and the launcher activity started from the manifest's launch intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    protected StubServer server;

    @Before
    public void startHost() throws Exception {
        restartProcess();
        PackageInfo packageInfo = context().getPackageManager().getPackageInfo(context().getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo providerInfo : packageInfo.providers) {
            Robolectric.setupContentProvider(Class.forName(providerInfo.name).asSubclass(ContentProvider.class), providerInfo.authority);
        }
        serve("HIBRIDO");
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** Drops what a process keeps in memory, as a restart of the app does; preferences stay. */
    protected static void restartProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{AppData.class, AppPreferences.class, ApiRequestClient.class,
                com.squareup.picasso.Picasso.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Starts the server stand-in on the shipped data with the given content type, and points the app at it. */
    protected void serve(String content) throws Exception {
        Path data = Files.createTempFile("stub-data", ".json");
        Files.writeString(data, Files.readString(Paths.get("stubs/stub-data.json")).replace("\"HIBRIDO\"", "\"" + content + "\""));
        if (server != null) {
            server.stop();
        }
        server = new StubServer(0, data.toString());
        System.setProperty("api.endpoint", "http://127.0.0.1:" + server.getPort());
        System.setProperty("flickr.endpoint", "http://127.0.0.1:" + server.getPort() + StubServer.FLICKR_PATH);
        System.setProperty("flickr.images", "http://127.0.0.1:" + server.getPort() + StubServer.IMAGES_PATH);
    }

    protected static android.app.Application context() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Installs the YouTube app, as a device that can play the videos has it. */
    protected static void installPlayer() {
        PackageInfo player = new PackageInfo();
        player.packageName = "com.google.android.youtube";
        player.applicationInfo = new ApplicationInfo();
        player.applicationInfo.packageName = player.packageName;
        shadowOf(context().getPackageManager()).installPackage(player);
    }

    /** Starts the activity that the manifest's launch intent names, as the home screen does. */
    protected static ActivityController<? extends Activity> launch() throws Exception {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** Starts the activity that the given one asked for, as Android does. */
    protected static ActivityController<? extends Activity> follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** A returning user's way in: the loader, then Enter, then the screen it opens. */
    protected static Activity enter() throws Exception {
        AppPreferences.getInstance(context()).setCookiesPrivacyPolicyAccepted(true);
        Activity loader = launch().get();
        View enter = loader.findViewById(R.id.buttonLoader);
        waitUntil(enter::isShown);
        enter.performClick();
        waitUntil(() -> shadowOf(loader).peekNextStartedActivity() != null);
        return follow(loader).get();
    }

    /** Taps a view and opens the screen that the tap asked for. */
    protected static Activity open(Activity from, int viewId) throws Exception {
        from.findViewById(viewId).performClick();
        return follow(from).get();
    }

    /** The snackbar's action, or null while no snackbar shows. */
    protected static View snackbarAction(Activity activity) {
        return activity.findViewById(com.google.android.material.R.id.snackbar_action);
    }

    /** A video as the server stand-in has it now. */
    protected ApiVideo serverVideo(String category, String id) {
        try (InputStreamReader reader = new InputStreamReader(new URL(System.getProperty("api.endpoint") + "/categories/" + category).openStream())) {
            for (ApiVideo apiVideo : new Gson().fromJson(reader, ApiVideo[].class)) {
                if (apiVideo.getApiVideoId().equals(id)) {
                    return apiVideo;
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return null;
    }

    /** Runs the main looper, with background work going on, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** The texts that a user sees in the view tree. */
    protected static void visibleTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

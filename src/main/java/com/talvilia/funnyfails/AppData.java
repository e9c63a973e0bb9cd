/*
 * Keeps the app's remote content and user lists in static fields and saves them as Gson JSON in
 * preferences through AppPreferences. The configuration, prank videos and funny videos are cached
 * in memory and loaded from saved JSON the first time a getter finds the cache null. Favourites
 * and history skip the cache and are parsed or written again on every call. Photos live in memory
 * only. A saved value that is empty or fails to parse reads back as null, and only the
 * configuration getter replaces that null with a default.
 */
package com.talvilia.funnyfails;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvilia.funnyfails.data.ApiAppConfiguration;
import com.talvilia.funnyfails.data.ApiPhoto;
import com.talvilia.funnyfails.data.ApiVideo;

import java.lang.reflect.Type;
import java.util.List;

public class AppData {

    public static ApiPhoto mApiPhoto;
    public static ApiVideo mApiVideo;

    /**
     * Null until setFunnyApiVideos runs or getFunnyApiVideos loads a saved copy.
     */
    private static List<ApiVideo> mFunnyApiVideos;

    /**
     * Never written to preferences, so after a process restart getApiPhotos returns null until
     * setApiPhotos is called again.
     */
    private static List<ApiPhoto> mApiPhotos;

    private static List<ApiVideo> mPranksVideos;
    private static ApiAppConfiguration mApiAppConfiguration;

    public static void setApiPhotos(Context context, List<ApiPhoto> apiPhotos) {
        mApiPhotos = apiPhotos;
    }

    public static List<ApiPhoto> getApiPhotos(Context context) {
        return mApiPhotos;
    }

    public static void setApiAppConfiguration(Context context, ApiAppConfiguration apiAppConfiguration) {
        // The memory copy is updated before saving, so a later getter returns this object even
        // before the write completes.
        mApiAppConfiguration = apiAppConfiguration;
        saveApiAppConfiguration(context, mApiAppConfiguration);
    }

    public static ApiAppConfiguration getApiAppConfiguration(Context context) {
        // The saved JSON is read only while the cache is empty, so one disk read serves the whole
        // process.
        if (mApiAppConfiguration == null) {
            ApiAppConfiguration apiAppConfiguration = getSavedApiAppConfiguration(context);
            if (apiAppConfiguration != null) {
                mApiAppConfiguration = apiAppConfiguration;
            } else {
                // The default instance is cached but not saved, so the next process start reads
                // preferences again.
                mApiAppConfiguration = new ApiAppConfiguration();
            }
        }
        return mApiAppConfiguration;
    }

    private static void saveApiAppConfiguration(Context context, ApiAppConfiguration apiAppConfiguration) {
        Gson gson = new Gson();
        // Gson writes every non-transient field of the configuration object.
        String json = gson.toJson(apiAppConfiguration);
        AppPreferences.getInstance(context).setApiConfiguration(json);
    }

    private static ApiAppConfiguration getSavedApiAppConfiguration(Context context) {
        String json = AppPreferences.getInstance(context).getApiConfiguration();
        // AppPreferences returns the empty string when the key was never written, and that means
        // nothing is saved.
        if (json.equals("")) {
            return null;
        } else {
            Gson gson = new Gson();
            try {
                return gson.fromJson(json, ApiAppConfiguration.class);
            } catch (Exception exception) {
                // Malformed or incompatible JSON is treated like no saved value, so
                // getApiAppConfiguration falls back to a default.
                return null;
            }
        }
    }

    public static void setPranksApiVideos(Context context, List<ApiVideo> apiVideos) {
        mPranksVideos = apiVideos;
        // A null list is saved as the JSON text null, which Gson reads back as null.
        savePranksApiVideos(context, apiVideos);
    }

    public static List<ApiVideo> getPranksApiVideos(Context context) {
        // Unlike the configuration, this can still return null when nothing was ever set or saved.
        if (mPranksVideos == null) {
            List<ApiVideo> apiVideos = getSavedPranksApiVideos(context);
            if (apiVideos != null) {
                mPranksVideos = apiVideos;
            }
        }
        return mPranksVideos;
    }

    private static void savePranksApiVideos(Context context, List<ApiVideo> apiVideos) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type List<ApiVideo>, so Gson builds
        // ApiVideo elements rather than plain maps.
        Type type = new TypeToken<List<ApiVideo>>() {
        }.getType();
        String json = gson.toJson(apiVideos, type);
        AppPreferences.getInstance(context).setPranksApiVideos(json);
    }

    private static List<ApiVideo> getSavedPranksApiVideos(Context context) {
        String json = AppPreferences.getInstance(context).getPranksApiVideos();
        if (json.equals("")) {
            return null;
        } else {
            Gson gson = new Gson();
            try {
                Type type = new TypeToken<List<ApiVideo>>() {
                }.getType();
                return gson.fromJson(json, type);
            } catch (Exception exception) {
                return null;
            }
        }
    }

    /**
     * Each call parses a fresh list, so edits to the returned list persist only after they are
     * passed to setFavouritesVideos.
     */
    public static List<ApiVideo> getFavouritesVideos(Context context) {
        String json = AppPreferences.getInstance(context).getFavouritesVideos();
        if (json.equals("")) {
            return null;
        } else {
            Gson gson = new Gson();
            try {
                Type type = new TypeToken<List<ApiVideo>>() {
                }.getType();
                return gson.fromJson(json, type);
            } catch (Exception exception) {
                return null;
            }
        }
    }

    /**
     * Replaces the whole stored list. AppPreferences saves it with apply, so the disk write
     * happens asynchronously.
     */
    public static void setFavouritesVideos(Context context, List<ApiVideo> apiVideos) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<ApiVideo>>() {
        }.getType();
        String json = gson.toJson(apiVideos, type);
        AppPreferences.getInstance(context).setFavouritesVideos(json);
    }

    /**
     * Follows the same uncached read path as getFavouritesVideos, using the history key.
     */
    public static List<ApiVideo> getHistoricVideos(Context context) {
        String json = AppPreferences.getInstance(context).getHistoricVideos();
        if (json.equals("")) {
            return null;
        } else {
            Gson gson = new Gson();
            try {
                Type type = new TypeToken<List<ApiVideo>>() {
                }.getType();
                return gson.fromJson(json, type);
            } catch (Exception exception) {
                return null;
            }
        }
    }

    public static void setHistoricVideos(Context context, List<ApiVideo> apiVideos) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<ApiVideo>>() {
        }.getType();
        String json = gson.toJson(apiVideos, type);
        AppPreferences.getInstance(context).setHistoricVideos(json);
    }

    public static void setFunnyApiVideos(Context context, List<ApiVideo> apiVideos) {
        mFunnyApiVideos = apiVideos;
        saveFunnyApiVideos(context, apiVideos);
    }

    /**
     * Lazily loaded like the pranks list, and it may still return null.
     */
    public static List<ApiVideo> getFunnyApiVideos(Context context) {
        if (mFunnyApiVideos == null) {
            List<ApiVideo> apiVideos = getSavedFunnyApiVideos(context);
            if (apiVideos != null) {
                mFunnyApiVideos = apiVideos;
            }
        }
        return mFunnyApiVideos;
    }

    private static void saveFunnyApiVideos(Context context, List<ApiVideo> apiVideos) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<ApiVideo>>() {
        }.getType();
        String json = gson.toJson(apiVideos, type);
        AppPreferences.getInstance(context).setFunnyApiVideos(json);
    }

    private static List<ApiVideo> getSavedFunnyApiVideos(Context context) {
        String json = AppPreferences.getInstance(context).getFunnyApiVideos();
        if (json.equals("")) {
            return null;
        } else {
            Gson gson = new Gson();
            try {
                Type type = new TypeToken<List<ApiVideo>>() {
                }.getType();
                return gson.fromJson(json, type);
            } catch (Exception exception) {
                return null;
            }
        }
    }
}

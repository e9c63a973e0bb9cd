// Stand-in for the AppBrain SDK (ad service): there is no ad network here, so every preload ends
// as "no fill", told on the main thread after preload has returned.
package com.appbrain;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialBuilder {

    private InterstitialListener listener;

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setListener(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        final InterstitialListener interstitialListener = listener;
        if (interstitialListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    interstitialListener.onAdFailedToLoad(InterstitialListener.InterstitialError.NO_FILL);
                }
            });
        }
        return this;
    }

    public boolean show(Activity activity) {
        return false;
    }
}

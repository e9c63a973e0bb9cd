// Stand-in for the AdMob SDK (ad service): the callbacks of a banner or an interstitial.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /**
     * There is no ad network here: every load ends as "no fill", told in both forms on the main
     * thread after the caller's loadAd has returned.
     */
    static void reportNoFill(final AdListener adListener) {
        if (adListener == null) {
            return;
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                adListener.onAdFailedToLoad(new LoadAdError());
            }
        });
    }
}

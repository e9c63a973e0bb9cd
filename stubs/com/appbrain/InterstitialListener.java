// Stand-in for the AppBrain SDK (ad service): the callbacks of an interstitial.
package com.appbrain;

public interface InterstitialListener {

    enum InterstitialError {
        NO_FILL
    }

    void onAdLoaded();

    void onAdFailedToLoad(InterstitialError error);

    void onPresented();

    void onDismissed(boolean completed);

    void onClick();
}

/*
 * Sets up push notifications with OneSignal and ads with MobileAds, once at application start. The
 * notification-open handler sends the notification action "id0" to the store rating page and
 * records that the app was opened from the rating notification.
 */
package com.talvilia.funnyfails;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

public class AppSDKs {

    /**
     * Initialize All SDKs
     * 
     * @param context
     *            activity context
     */
    public static void initializeAll(final Context context) {
        // One Signal
        OneSignal.startInit(context)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {

                    @Override
                    public void notificationOpened(OSNotificationOpenResult result) {
                        try {
                            // Only the action id "id0" is handled, and a missing action or id
                            // throws NullPointerException, which is caught.
                            if (result.action.actionID.equals("id0")) {
                                // The preference flag is written before the store page opens.
                                AppPreferences.getInstance(context).setOpenFromRateNotification(true);
                                // The context here is the Application, which is why
                                // navigateToMarketRate adds FLAG_ACTIVITY_NEW_TASK.
                                AppNavigation.navigateToMarketRate(context);
                            }
                        } catch (NullPointerException exception) {
                            exception.printStackTrace();
                        }
                    }
                })
                .init();

        // AdMob
        MobileAds.initialize(context, context.getString(R.string.admobAppId));

    }

}

// Stand-in for the OneSignal SDK (push service). There is no push service here: init() keeps the
// opened-notification handler in openedHandler, where whoever plays the service's part (a test or a
// run) hands it an OSNotificationOpenResult.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public static NotificationOpenedHandler openedHandler;

    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {

        private NotificationOpenedHandler handler;

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            openedHandler = handler;
        }
    }
}

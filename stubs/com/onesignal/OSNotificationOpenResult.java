// Stand-in for the OneSignal SDK (push service): an opened notification and the button it was opened with.
package com.onesignal;

public class OSNotificationOpenResult {

    public OSNotificationAction action;
}

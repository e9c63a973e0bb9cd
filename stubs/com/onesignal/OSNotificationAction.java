// Stand-in for the OneSignal SDK (push service): the id of the notification button that was pressed.
package com.onesignal;

public class OSNotificationAction {

    public String actionID;
}

// Stand-in for the event-report SDK's user binding: keeps the user id events are reported under.
package com.tencent.ydkbeacon.event;

public class UserAction {
    private static String userID;

    public static void setUserID(String id) {
        userID = id;
    }
}

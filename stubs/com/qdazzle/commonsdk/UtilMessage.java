// Stand-in for the common channel SDK's statistics settings; keeps what it is given.
package com.qdazzle.commonsdk;

public class UtilMessage {
    public static String Gameid;
    public static String Ditchid;
    public static String uid;

    public static void updateUid(String newUid) {
        uid = newUid;
    }
}

package com.melredor.sdk.verify;

/**
 * The MLSDK server's answer to a channel login: accepted or not, with the server's user id and token.
 */
public class MelreDorToken {
    private final boolean suc;
    private final String userID;
    private final String token;

    /** A login the server refused or could not be asked about. */
    public MelreDorToken() {
        this(false, null, null);
    }

    public MelreDorToken(String userID, String token) {
        this(true, userID, token);
    }

    private MelreDorToken(boolean suc, String userID, String token) {
        this.suc = suc;
        this.userID = userID;
        this.token = token;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }
}

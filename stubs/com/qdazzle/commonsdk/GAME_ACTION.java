// Stand-in for the common channel SDK's game action (statistics event) constants.
package com.qdazzle.commonsdk;

public class GAME_ACTION {
    public static final int LOAD_RESOURCE = 1;
    public static final int LOGIN_GAME = 2;
    public static final int CREATE_ROLE = 3;
    public static final int ROLE_LEVEL_UP = 4;
    public static final int ENTER_SERVER = 5;
    public static final int SELECT_SERVER = 6;
}

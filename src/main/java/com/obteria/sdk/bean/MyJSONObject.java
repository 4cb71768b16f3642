package com.obteria.sdk.bean;

import org.json.JSONObject;

/**
 * The body of a signed request: the sign is computed over its toString().
 */
public class MyJSONObject extends JSONObject {
}

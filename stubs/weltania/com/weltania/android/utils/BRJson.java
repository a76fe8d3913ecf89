package com.weltania.android.utils;

import com.google.gson.Gson;

/**
 * Stand-in for the WeltaNia platform's JSON helper (the host program can't be had here): Gson.
 */
public class BRJson {
    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}

package com.evmevio.member.dewatacard.util;

import android.app.Application;

import com.evmevio.member.dewatacard.activity.MainActivity;

public class App extends Application {
    /**
     * Static reference held for the process lifetime; it stays null until some code assigns it.
     */
    public static MainActivity mainActivity = null;

    /**
     * The API server's address; the "dewatacard.api" system property points a run at another one.
     */
    public static String apiUrl() {
        return System.getProperty("dewatacard.api", "http://203.0.113.10:5533");
    }
}

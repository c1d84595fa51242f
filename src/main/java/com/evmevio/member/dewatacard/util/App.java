package com.evmevio.member.dewatacard.util;

import android.app.Application;

import com.evmevio.member.dewatacard.activity.MainActivity;

public class App extends Application {
    /**
     * Static reference held for the process lifetime; it stays null until some code assigns it.
     */
    public static MainActivity mainActivity = null;
}

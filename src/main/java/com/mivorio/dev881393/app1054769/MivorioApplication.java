/*
 * Keeps the running Application in a static field from onCreate on, for code without a Context;
 * getInstance returns null before that.
 */
package com.mivorio.dev881393.app1054769;

import android.app.Application;

/**
 * The app's Application; code without a Context of its own reaches the running one here.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so screens always see this
        // set.
        instance = this;
    }
}

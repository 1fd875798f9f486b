/*
 * Starts the given intent from the given activity, leaving that activity open.
 */
package com.mivorio.dev881393.app1054769;

import android.app.Activity;
import android.content.Intent;

/**
 * Moves between the app's screens.
 */
public final class Navigator {
    private Navigator() {
    }

    public static void navigate(Activity from, Intent intent) {
        from.startActivity(intent);
    }
}

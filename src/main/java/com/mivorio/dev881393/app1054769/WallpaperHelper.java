/*
 * Decides how a saved photo can become wallpaper by asking the package manager which activities
 * accept an intent. The "Set as" chooser is used when some app takes ACTION_ATTACH_DATA for
 * images. Otherwise the system picker is opened, with a toast that tells the user where the photo
 * went.
 */
package com.mivorio.dev881393.app1054769;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * Finds what on this device can set a saved photo as wallpaper.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    private static boolean canHandle(Intent intent) {
        PackageManager pm = MivorioApplication.getInstance().getPackageManager();
        // Uses the application's package manager, so MivorioApplication must already be created.
        // An empty match list means no activity takes the intent.
        return !pm.queryIntentActivities(intent, 0).isEmpty();
    }

    /** Whether an app takes ACTION_ATTACH_DATA ("Set as") for images. */
    public static boolean isChooserSupported() {
        return canHandle(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** Whether no app takes ATTACH_DATA but the system's wallpaper picker is there. */
    public static boolean canShowWallpaperHelp() {
        return !isChooserSupported() && canHandle(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /** Tells the user where the photo was saved and opens the wallpaper picker. */
    public static void showWallpaperHelp(Activity activity) {
        Toast.makeText(activity, R.string.wallpaper_saved_help, Toast.LENGTH_LONG).show();
        // startActivity throws ActivityNotFoundException when no activity takes the intent;
        // canShowWallpaperHelp is the check that this one will resolve.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}

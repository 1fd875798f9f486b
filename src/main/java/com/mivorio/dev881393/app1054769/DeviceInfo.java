/*
 * Reports whether the platform refuses wallpaper changes, asking WallpaperManager only the
 * questions each Android version can answer.
 */
package com.mivorio.dev881393.app1054769;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What this device lets the app do.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** True where the device does not let apps set the wallpaper. */
    public static boolean isWallpaperRestricted() {
        // Needs MivorioApplication.onCreate to have run already, since the application instance
        // comes from there.
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // isWallpaperSupported exists from API 23 and isSetWallpaperAllowed from API 24; below
        // those levels the matching check is skipped.
        if (Build.VERSION.SDK_INT >= 23 && !manager.isWallpaperSupported()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= 24 && !manager.isSetWallpaperAllowed();
    }
}

/*
 * Test-only stand-in: Robolectric 4.18.1's WallpaperManager shadow names this class, which only
 * Android SDK 36 has, so on SDK 35 WallpaperManager cannot start without it. It is never used.
 */
package android.app.wallpaper;

public class WallpaperDescription {
}

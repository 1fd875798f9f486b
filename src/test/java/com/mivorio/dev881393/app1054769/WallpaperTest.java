/*
 * Robolectric tests of "Set as wallpaper" on photo 2, run the same way from the grid screen and
 * the detail pager. Each scenario is a private helper that every screen runs through its own test.
 * With storage permission, the photo is saved as a copy and a chooser offers an ATTACH_DATA
 * intent. Without permission, request code 2 is asked for and the same save happens after the
 * grant. When no activity can take the intent, WallpaperManager is called directly and a single
 * toast is shown. Byte reading, context-menu picking and tapping come from GalleryTest and
 * PhotoPagerTest.
 */
package com.mivorio.dev881393.app1054769;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import static com.mivorio.dev881393.app1054769.GalleryTest.asset;
import static com.mivorio.dev881393.app1054769.GalleryTest.chooseFromContextMenu;
import static com.mivorio.dev881393.app1054769.GalleryTest.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sets photo 2 as wallpaper, from the grid's context menu and from the detail screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The public Pictures folder where copies are expected; tests check for wallpaper.jpg, then
     * wallpaper1.jpg.
     */
    private final File saved = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Poker Wallpapers");

    private Activity openGallery() {
        return Robolectric.buildActivity(Gallery223286.class).setup().get();
    }

    private Activity openDetail() {
        // Passes 1, the same position the grid path uses for photo 2.
        return PhotoPagerTest.open(1).get();
    }

    /** Picks "Set as wallpaper" for photo 2 as a user would on that screen. */
    private void setPhoto2(Activity screen) {
        if (screen instanceof Gallery223286) {
            RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycler);
            // Adapter positions are zero-based, so position 1 is the second item; setup() has
            // already laid the grid out, so the holder is there.
            chooseFromContextMenu(grid.findViewHolderForAdapterPosition(1).itemView, "Set as wallpaper");
        } else {
            // The cast holds because openDetail is the only other screen passed here.
            PhotoPagerTest.tap((Gallery223286_Content) screen, R.id.set_as_wallpaper);
        }
    }

    private void assertSavedAndOffered(Activity screen, String name) throws Exception {
        // Byte-for-byte equality with the asset, so the saved copy must be the unaltered file.
        assertArrayEquals(asset("photo_2.jpg"), read(new FileInputStream(new File(saved, name))));
        // getNextStartedActivity removes the intent it returns, so the second check in a test sees
        // the next chooser.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The data must be a row under the MediaStore images URI, not a raw file path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    private void savesACopyAndOffersSetAs(Activity screen) throws Exception {
        // Granting first means no permission request comes between the two sets.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setPhoto2(screen);
        assertSavedAndOffered(screen, "wallpaper.jpg");
        // A second set with wallpaper.jpg still present must pick a new name, wallpaper1.jpg,
        // instead of overwriting it.
        setPhoto2(screen);
        assertSavedAndOffered(screen, "wallpaper1.jpg");
    }

    @Test
    public void galleryWithPermissionSavesACopyAndOffersSetAs() throws Exception {
        savesACopyAndOffersSetAs(openGallery());
    }

    @Test
    public void detailWithPermissionSavesACopyAndOffersSetAs() throws Exception {
        savesACopyAndOffersSetAs(openDetail());
    }

    private void asksForStorageThenSets(Activity screen) throws Exception {
        setPhoto2(screen);
        // Nothing may be written before the grant.
        assertFalse(new File(saved, "wallpaper.jpg").exists());
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Drops anything started before the grant, so the chooser checked later is the one started
        // after it.
        shadowOf(screen).clearNextStartedActivities();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Passes back the same code 2 that was requested, which resumes the pending set.
        screen.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertSavedAndOffered(screen, "wallpaper.jpg");
    }

    @Test
    public void galleryWithoutPermissionAsksForItThenSets() throws Exception {
        asksForStorageThenSets(openGallery());
    }

    @Test
    public void detailWithoutPermissionAsksForItThenSets() throws Exception {
        asksForStorageThenSets(openDetail());
    }

    /** No app takes "Set as" and there is no picker: the asset goes to WallpaperManager itself. */
    private void setsDirectlyAndToastsOnce(Activity screen) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Makes startActivity throw ActivityNotFoundException when no activity resolves the
        // intent, which forces the direct path.
        shadowOf(app).checkActivities(true);
        setPhoto2(screen);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two change broadcasts still must give one toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Broadcasts are delivered on the main looper, so it must run before the toast count is
        // read.
        shadowOf(app.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryWithoutSetAsAppSetsTheWallpaperItself() throws Exception {
        setsDirectlyAndToastsOnce(openGallery());
    }

    @Test
    public void detailWithoutSetAsAppSetsTheWallpaperItself() throws Exception {
        setsDirectlyAndToastsOnce(openDetail());
    }
}

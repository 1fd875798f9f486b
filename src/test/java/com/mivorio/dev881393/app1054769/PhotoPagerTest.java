/*
 * Drives the photo detail screen under Robolectric. It covers opening at an index and paging, the
 * captions toggle and how it survives recreation, the context menu, Up navigation and sharing.
 * Pages are reached through the screen's pagerAdapter.fragmentRefs, so the page helpers work only
 * for pages the pager currently holds. Pixel checks wait on GalleryTest.awaitLoads, because photos
 * decode off the main thread.
 */
package com.mivorio.dev881393.app1054769;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.mivorio.dev881393.app1054769.GalleryTest.asset;
import static com.mivorio.dev881393.app1054769.GalleryTest.awaitLoads;
import static com.mivorio.dev881393.app1054769.GalleryTest.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPagerTest {

    /**
     * The screen reads its starting photo from the index_position extra, and setup() runs it
     * through to visible.
     */
    static ActivityController<Gallery223286_Content> open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery223286_Content.class)
                .putExtra("index_position", index);
        return Robolectric.buildActivity(Gallery223286_Content.class, intent).setup();
    }

    /** Taps a toolbar item, through the menu that the screen built. */
    static void tap(Gallery223286_Content screen, int itemId) {
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
    }

    static View page(Gallery223286_Content screen, int index) {
        // Works only for an index whose fragment the pager still holds and whose view exists; any
        // other index throws or gives null.
        return screen.pagerAdapter.fragmentRefs.get(index).get().getView();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static int captionsVisibility(Gallery223286_Content screen, int index) {
        return page(screen, index).findViewById(R.id.captions).getVisibility();
    }

    @Test
    public void opensAtTheGivenPhotoAndPagesOn() throws Exception {
        Gallery223286_Content screen = open(2).get();
        awaitLoads();
        // The pager starts at the requested index, not at page 0.
        assertEquals(2, screen.pager.getCurrentItem());
        View page = page(screen, 2);
        assertEquals("Blue", text(page, R.id.title));
        assertEquals("A blue placeholder photo.", text(page, R.id.caption));
        int pixel = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.photo)).getDrawable()).getBitmap().getPixel(5, 5);
        // Thresholds rather than an exact value, so the pixel only has to be clearly blue.
        assertTrue(Color.blue(pixel) > 150 && Color.red(pixel) < 60);

        // Page 3 may first be created by this move, and awaitLoads then lets its photo decode.
        screen.pager.setCurrentItem(3);
        awaitLoads();
        assertEquals("Gold", text(page(screen, 3), R.id.title));
        assertEquals("A gold placeholder photo.", text(page(screen, 3), R.id.caption));
    }

    @Test
    public void captionsItemTogglesLivePagesAndSurvivesRecreation() {
        ActivityController<Gallery223286_Content> controller = open(1);
        Gallery223286_Content screen = controller.get();
        // One tap changes every page the pager holds: here the current page 1 and its neighbour 2.
        tap(screen, R.id.captions);
        assertEquals(View.GONE, captionsVisibility(screen, 1));
        assertEquals(View.GONE, captionsVisibility(screen, 2));
        tap(screen, R.id.captions);
        assertEquals(View.VISIBLE, captionsVisibility(screen, 1));
        // The second tap shows captions again, now checked on the other neighbour, page 0.
        assertEquals(View.VISIBLE, captionsVisibility(screen, 0));

        tap(screen, R.id.captions);
        // recreate() builds a new activity, so screen is reassigned, and the hidden state must
        // come back with it.
        screen = controller.recreate().get();
        assertEquals(View.GONE, captionsVisibility(screen, 1));
        assertEquals(View.GONE, captionsVisibility(screen, 0));
    }

    @Test
    public void longPressOnThePhotoOpensTheContextMenu() {
        Gallery223286_Content screen = open(0).get();
        // The result is true only if the press was handled, here by the context menu registered on
        // the photo.
        assertTrue(page(screen, 0).findViewById(R.id.photo).performLongClick());
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            titles.add(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString());
        }
        // Checks the exact list and order of the photo's context menu.
        assertEquals(Arrays.asList("Set as wallpaper", "Share"), titles);
    }

    @Test
    public void upGoesBackToTheGallery() {
        Gallery223286_Content screen = open(0).get();
        // The value is nonzero because the detail screen has a parent in navigation order, so the
        // Up arrow is shown.
        assertNotEquals(0, screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The Up arrow is the toolbar's ImageButton child, and clicking it sends the home
            // item.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        Intent up = shadowOf(screen).getNextStartedActivity();
        assertEquals(Gallery223286.class.getName(), up.getComponent().getClassName());
        // Up also finishes the detail screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareSendsACopyThroughTheFileProvider() throws Exception {
        Gallery223286_Content screen = open(1).get();
        tap(screen, R.id.share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI uses the app's provider authority rather than pointing into the assets.
        assertEquals("com.mivorio.dev881393.app1054769.provider", uri.getAuthority());
        // Index 1 shares photo_2.jpg, byte for byte.
        assertArrayEquals(asset("photo_2.jpg"), read(screen.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void shareWhenTheCopyCannotBeWrittenStaysOnThePhoto() throws Exception {
        Gallery223286_Content screen = open(1).get();
        File files = screen.getFilesDir();
        // Empties the files directory and then replaces it with a plain file, so the copy for
        // sharing cannot be written under it.
        for (File f : files.listFiles()) {
            f.delete();
        }
        assertTrue(files.delete() && files.createNewFile());
        tap(screen, R.id.share);
        // When the copy fails, nothing is started and the screen stays open.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}

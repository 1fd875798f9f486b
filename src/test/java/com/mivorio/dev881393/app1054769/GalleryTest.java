/*
 * Drives the gallery screen under Robolectric: launch and grid layout, rebinding from the cache,
 * tapping into the detail screen, teardown, and sharing a photo through the content provider.
 * Photos decode on AsyncTask's thread pool and reach their views through posts to the main looper,
 * so tests that check pixels call awaitLoads first. The static helpers here are also used by
 * PhotoPagerTest and StartApp.
 */
package com.mivorio.dev881393.app1054769;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.OpenableColumns;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics makes bitmaps hold real decoded pixels, which the colour checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * Asset folder of the sample photos; tests append a file name to it.
     */
    static final String PHOTOS = "Gallery223286/gallery_1054769_881393_223286/";

    /** Runs the main looper until the photos, decoded off the main thread, are shown. */
    static void awaitLoads() throws InterruptedException {
        // The cast holds because AsyncTask.THREAD_POOL_EXECUTOR is a ThreadPoolExecutor.
        ThreadPoolExecutor loads = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The loop ends once the pool has no running and no queued task.
        do {
            // The sleep gives worker threads time to decode. Idling the main looper then runs the
            // onPostExecute calls they posted.
            Thread.sleep(10);
            shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
        } while (loads.getActiveCount() > 0 || !loads.getQueue().isEmpty());
        // One more idle runs anything posted by a task that finished just before the last check.
        shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 only at the end of the stream; each pass copies the n bytes just read.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // Closes the stream it was given, so callers pass an open stream and need not close it.
        in.close();
        return out.toByteArray();
    }

    static byte[] asset(String name) throws IOException {
        // Opens the file through the application's AssetManager, the same source the app reads, so
        // bytes can be compared exactly.
        return read(RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + name));
    }

    /** Long-presses view and picks the context menu's item with that title. */
    static void chooseFromContextMenu(View view, String title) {
        // The long press must be handled. Robolectric then shows the context menu as an
        // AlertDialog whose list items are MenuItems.
        assertTrue(view.performLongClick());
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString())) {
                shadowOf(items).performItemClick(i);
                return;
            }
        }
        // Reached only when no item's title matched.
        fail("no context menu item " + title);
    }

    static ImageView thumbnail(RecyclerView grid, int position) {
        // The position must be laid out; otherwise the view holder is null and this throws.
        return (ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    @Test
    public void launchShowsEachPhotoInThreeColumnsAndRebindsFromCache() throws Exception {
        // setup() takes the activity through create, start, resume and visible.
        Gallery223286 gallery = Robolectric.buildActivity(Gallery223286.class).setup().get();
        awaitLoads();
        assertEquals("Gallery", gallery.getSupportActionBar().getTitle());
        // The gallery comes first in navigation order, so it shows no Up arrow.
        assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(4, grid.getAdapter().getItemCount());
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            colours.add(((BitmapDrawable) thumbnail(grid, i).getDrawable()).getBitmap().getPixel(5, 5));
        }
        // Four distinct pixel values at (5,5) show that each cell got a different photo.
        assertEquals(4, colours.size());

        ImageView first = thumbnail(grid, 0);
        Drawable cached = first.getDrawable();
        first.setImageDrawable(null);
        // Rebinding now hits the cache. The same drawable comes back at once, the tag is cleared,
        // and no load starts.
        grid.getAdapter().bindViewHolder(grid.findViewHolderForAdapterPosition(0), 0);
        assertSame(cached, first.getDrawable());
        assertNull(first.getTag());
    }

    @Test
    public void tappingAThumbnailOpensThatPhoto() throws Exception {
        Gallery223286 gallery = Robolectric.buildActivity(Gallery223286.class).setup().get();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery223286_Content.class.getName(), next.getComponent().getClassName());
        // -1 comes back only if the extra is missing, so this checks that the tapped position
        // reached the detail screen.
        assertEquals(1, next.getIntExtra("index_position", -1));
    }

    @Test
    public void closingTheGalleryDropsTheGridsAdapter() {
        ActivityController<Gallery223286> controller = Robolectric.buildActivity(Gallery223286.class).setup();
        RecyclerView grid = (RecyclerView) controller.get().findViewById(R.id.recycler);
        controller.pause().stop().destroy();
        assertNull(grid.getAdapter());
    }

    @Test
    public void sharingFromTheGridServesTheAssetThroughFileAssetProvider() throws Exception {
        Gallery223286 gallery = Robolectric.buildActivity(Gallery223286.class).setup().get();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        chooseFromContextMenu(grid.findViewHolderForAdapterPosition(0).itemView, "Share");
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share target sits inside the chooser as EXTRA_INTENT and carries the photo's URI as
        // EXTRA_STREAM.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mivorio.dev881393.app1054769.provider.FileAssetProvider/" + PHOTOS + "photo_1.jpg",
                uri.toString());

        ContentResolver resolver = gallery.getContentResolver();
        // The provider serves the asset's exact bytes and type.
        assertArrayEquals(asset("photo_1.jpg"), read(resolver.openInputStream(uri)));
        assertEquals("image/jpeg", resolver.getType(uri));
        // The query row gives the name, byte size and MIME type that a receiving app reads.
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("photo_1.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset("photo_1.jpg").length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
        }

        Uri missing = Uri.parse("content://com.mivorio.dev881393.app1054769.provider.FileAssetProvider/none.jpg");
        try {
            resolver.openInputStream(missing);
            fail("opened a missing asset");
        } catch (FileNotFoundException e) {
            // A missing asset shows up as a FileNotFoundException that names the URI.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }
}

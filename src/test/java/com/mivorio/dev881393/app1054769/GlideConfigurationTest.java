/*
 * Checks that Glide, as configured in this app, decodes a JPEG asset into an ARGB_8888 bitmap. The
 * load is requested at 40×40 into a FutureTarget, a worker thread blocks on it, and the test
 * thread keeps idling the main looper until the result arrives.
 */
package com.mivorio.dev881393.app1054769;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {
    @Test
    public void glideStartedInTheAppDecodesJpegsAsArgb8888() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final FutureTarget<Bitmap> target = Glide.with(app)
                .load(Uri.parse("file:///android_asset/" + GalleryTest.PHOTOS + "photo_1.jpg"))
                .asBitmap().into(40, 40);
        ExecutorService waiter = Executors.newSingleThreadExecutor();
        // get() may not block the main thread, which must run to finish the load.
        Future<Bitmap> bitmap = waiter.submit(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return target.get();
            }
        });
        // The main looper has to be idled while the worker waits, or the future never completes.
        while (!bitmap.isDone()) {
            Thread.sleep(10);
            shadowOf(app.getMainLooper()).idle();
        }
        // Shut down so the worker thread does not outlive the test.
        waiter.shutdown();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.get().getConfig());
    }
}

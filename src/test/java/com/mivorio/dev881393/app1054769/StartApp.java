/*
 * Finds the activity the launcher would start and runs it under Robolectric with that launch
 * intent. It then waits for photo loads, prints the screen's class and title, and saves a drawing
 * of its window as a PNG.
 */
package com.mivorio.dev881393.app1054769;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would and draws its first screen to target/start.png.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry, so this follows whichever screen is
        // declared there.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by name, and the unchecked cast assumes the launcher component is an
        // Activity.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // The AppCompatActivity cast is needed for getSupportActionBar below.
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen, launch).setup().get();
        // Let the photos load off the main thread.
        GalleryTest.awaitLoads();
        System.out.println("Started " + activity.getClass().getName()
                + ", titled \"" + activity.getSupportActionBar().getTitle() + "\"");

        // setup() has already laid the window out, so the decor view has its real size.
        View screenView = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888);
        screenView.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target folder must already exist, or
        // opening the file throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drew the screen to target/start.png");
    }
}

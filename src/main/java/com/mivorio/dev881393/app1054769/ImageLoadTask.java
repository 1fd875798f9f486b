/*
 * Loads one asset image in the background. doInBackground opens and decodes it and puts it into
 * ImageCache. onPostExecute, on the main thread, then sets it on the view only if the view still
 * exists and its tag still equals the path.
 */
package com.mivorio.dev881393.app1054769;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes a photo from the assets off the main thread, caches it, and shows it in the view while
 * the view's tag still holds the photo's path.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    /**
     * Weak, so a pending task does not keep a discarded view alive.
     */
    private final WeakReference<ImageView> viewRef;
    private final Context context;
    private final String path;

    public ImageLoadTask(ImageView view, String path) {
        this.viewRef = new WeakReference<ImageView>(view);
        // The application context outlives the screen, so the background work holds no activity.
        this.context = view.getContext().getApplicationContext();
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = context.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data it cannot decode; nothing is cached or shown then.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // Cached here, off the main thread, so the next getOrLoad for this path is a hit.
            ImageCache.getInstance(context).put(path, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewRef.get();
        // A tag that names another path means the view was rebound during the load. The result is
        // then not shown, though it stays cached.
        if (drawable != null && view != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // A null tag marks the view as showing its photo.
            view.setTag(null);
        }
    }
}

/*
 * Builds one detail page from its arguments bundle: the title and caption text, a captions block
 * shown or hidden, and the photo from ImageCache or from an ImageLoadTask. The arguments are the
 * page's lasting state. setCaptionsVisible writes the captions flag back into them, so a page the
 * fragment manager recreates comes back as last set. The cache passed to newInstance lives only in
 * a field, so a recreated page asks ImageCache for the app's instance instead.
 */
package com.mivorio.dev881393.app1054769;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail screen: a photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * These are the argument keys, read back in onCreateView and written again by
     * setCaptionsVisible.
     */
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_SHOWN = "captionsShown";

    /**
     * Set by newInstance outside the arguments bundle, so it is not restored with them.
     */
    private ImageCache imageCache;
    /**
     * Holds the captions block while the view exists; it is null before onCreateView and after
     * onDestroyView.
     */
    private View captions;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsShown, ImageCache imageCache) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captions = view.findViewById(R.id.captions);
        // Reads the flag that setCaptionsVisible may have changed, so a rebuilt view matches the
        // last choice.
        captions.setVisibility(args.getBoolean(ARG_CAPTIONS_SHOWN) ? View.VISIBLE : View.GONE);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // A long press on the photo opens the screen's context menu.
        registerForContextMenu(photo);
        if (imageCache == null) {
            // A page rebuilt from saved state gets the app's cache.
            imageCache = ImageCache.getInstance(getContext());
        }
        String path = args.getString(ARG_PATH);
        // The tag must name the path before the load can finish, because ImageLoadTask sets its
        // result only while the tag still equals this path.
        photo.setTag(path);
        BitmapDrawable cached = imageCache.getOrLoad(path, new ImageLoadTask(photo, path));
        // A hit arrives at once and starts no task, so the photo is set here and the tag is
        // cleared, just as the task would do.
        if (cached != null) {
            photo.setImageDrawable(cached);
            photo.setTag(null);
        }
        return view;
    }

    /** Shows or hides the title and caption, fading them only when animate is set. */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Kept in the arguments, so that a page rebuilt from saved state keeps it.
        getArguments().putBoolean(ARG_CAPTIONS_SHOWN, visible);
        // With no view, only the saved flag changes; onCreateView applies it when the view is
        // built again.
        if (captions == null) {
            return;
        }
        if (animate) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            // The fade lasts the platform's short animation time.
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captions.startAnimation(fade);
        }
        // Visibility is set whether or not a fade runs, so the end state never depends on the
        // animation.
        captions.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so that setCaptionsVisible does not touch a view that is gone and the fragment
        // does not keep it.
        captions = null;
    }
}

/*
 * Gives every screen the same setup, driven by the answers its subclass gives to the abstract
 * methods. onCreate uses them in order: detail theme overrides before super.onCreate, then the
 * subclass's layout, then the toolbar and its Up arrow. Up's target comes from the screen's place
 * in getParentClassNamesArray. A main-thread Handler calls onDelayedAdLoad a second after
 * creation, and onDestroy cancels that call.
 */
package com.mivorio.dev881393.app1054769;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: theme, layout, toolbar, Up navigation and the delayed ad load.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /** How long after the screen is created the ad is (re)loaded. */
    private static final long AD_LOAD_DELAY_MS = 1000;

    /** Tells whether the app's theme, named by R.string.app_theme, is a given one. */
    public static class ThemeHelper {
        /**
         * Plain string comparison, so a null name gives false.
         */
        public boolean isThemeEnabled(Context context, String name) {
            return context.getString(R.string.app_theme).equals(name);
        }
    }

    /**
     * Created along with the activity on the main thread, so its posts run on the main looper.
     */
    private final Handler handler = new Handler();

    /**
     * Kept in a field so onDestroy can remove this exact callback.
     */
    private final Runnable delayedAdLoad = new Runnable() {
        @Override
        public void run() {
            onDelayedAdLoad();
        }
    };

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * When true, onCreate lays getDetailOverridesResId over the theme.
     */
    protected abstract boolean isDetailActivity();

    /**
     * When false, getParentClassName returns null and no Up arrow appears.
     */
    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean getHandleCustomWindowColor();

    /** Sets this screen's layout. */
    protected abstract void setContentView();

    /** The app's screens in navigation order; Up goes to the one before this screen. */
    public abstract String[] getParentClassNamesArray();

    /**
     * Detail screens may return their own style; onCreate applies it before super.onCreate.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Where a screen (re)loads its ad; called once, shortly after the screen is created. */
    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int resId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(resId);
        }
    }

    /** The screen that Up goes to (the one listed before this), or null when Up is not shown. */
    private String getParentClassName() {
        if (!isParentReachable()) {
            return null;
        }
        String[] names = getParentClassNamesArray();
        // The loop starts at 1, so the first listed screen never has a parent. Example: with names
        // {A, B, C}, C gets B and A gets null, and a screen that is not listed also gets null.
        for (int i = 1; i < names.length; i++) {
            if (names[i].equals(getClass().getName())) {
                return names[i - 1];
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate and setContentView, so the overridden attributes are
            // already in the theme when the layout is inflated.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // The layout must come first, because the toolbar is looked up in it.
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            // Up is shown only when a parent exists, the same lookup that onOptionsItemSelected
            // uses.
            if (getParentClassName() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        // Scheduled once per creation, so a recreated activity schedules it again.
        handler.postDelayed(delayedAdLoad, AD_LOAD_DELAY_MS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item with a parent is handled here; every other item goes to the
        // superclass.
        String parent = item.getItemId() == android.R.id.home ? getParentClassName() : null;
        if (parent != null) {
            Intent up = new Intent().setClassName(this, parent);
            // CLEAR_TOP with SINGLE_TOP brings back an existing parent in this task instead of
            // stacking a new copy above it.
            up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(up);
            // Finished so that this screen is not left behind the parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Removed so the delayed load never runs on a destroyed screen.
        handler.removeCallbacks(delayedAdLoad);
        super.onDestroy();
    }
}

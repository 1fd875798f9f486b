/*
 * A pager that remembers the last page asked for through moveToPage. After every layout it returns
 * to that page if the pager is on another one.
 */
package com.mivorio.dev881393.app1054769;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The detail screen's pager.
 */
public class PhotoViewPager extends ViewPager {

    /** The page that moveToPage asked for, until the screen is told that it is selected. */
    Integer pendingPageState;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void moveToPage(int page, boolean smooth) {
        // Recorded before the move, so onLayout can repeat it if setCurrentItem did not take.
        pendingPageState = page;
        setCurrentItem(page, smooth);
    }

    /** A move that did not take before the pager was laid out is made now. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // This unboxes pendingPageState. The jump is made without smooth scrolling, so the page
        // appears at once.
        if (pendingPageState != null && pendingPageState != getCurrentItem()) {
            setCurrentItem(pendingPageState, false);
        }
    }
}

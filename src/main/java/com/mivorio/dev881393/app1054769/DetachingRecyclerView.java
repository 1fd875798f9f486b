package com.mivorio.dev881393.app1054769;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Creates a RecyclerView that, when detached from the window, detaches its adapter, such that the
 * adapter may be GCed, preventing a leak.
 */
public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * super runs first; swapAdapter(null, true) then drops the adapter and recycles the child
     * views it had bound, rather than keeping them.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Detach the adapter so that it can be garbage-collected
        swapAdapter(null, true);
    }
}

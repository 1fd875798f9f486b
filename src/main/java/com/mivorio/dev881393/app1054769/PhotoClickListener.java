/*
 * Callback for a gallery tap, carrying the tapped photo's index.
 */
package com.mivorio.dev881393.app1054769;

/**
 * Told when a photo of the gallery is tapped.
 */
public interface PhotoClickListener {
    void openPhotoDetail(int index);
}

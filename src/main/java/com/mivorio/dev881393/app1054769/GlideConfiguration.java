/*
 * Configures Glide to prefer full ARGB_8888 color when decoding images.
 */
package com.mivorio.dev881393.app1054769;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration
    implements GlideModule
{

    public final void applyOptions(Context context, GlideBuilder builder)
    {
        // Decodes as ARGB_8888, at four bytes per pixel.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    /**
     * Registers no custom loaders or decoders.
     */
    public final void registerComponents(Context context, Glide glide)
    {
    }
}

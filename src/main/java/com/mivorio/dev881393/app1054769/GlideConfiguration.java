package com.mivorio.dev881393.app1054769;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration
    implements a
{

    public GlideConfiguration()
    {
    }

    public final void a(f_2 builder)
    {
        // Sets builder.g to PREFER_ARGB_8888, which decodes at four bytes per pixel.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}

package com.Ixbevia.Wallpaper.pink;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;

public class GlideConfiguration implements a {
        @Override
        public final void a(GlideBuilder builder) {
            // Prefers 32-bit ARGB_8888 decoding, trading memory for colour depth.
            builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
        }
}

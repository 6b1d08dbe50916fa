/*
 * Draws each id from one atomic counter shared by the process, so callers on different threads
 * never get the same value.
 */
package com.Ixbevia.Wallpaper.pink;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out ids that are unique while the app runs, starting from 0.
 */
public final class IdProvider {
    private static final AtomicInteger nextId = new AtomicInteger();

    public static int getId(Context context) {
        return nextId.getAndIncrement();
    }
}

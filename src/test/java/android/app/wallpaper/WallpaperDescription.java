/*
 * Stand-in for a class of Android 16 that the Android 15 host (Robolectric's android-all for
 * SDK 35) lacks. Robolectric 4.18.1's WallpaperManager shadow names it in its method signatures,
 * so WallpaperManager cannot load on SDK 35 without it. Nothing calls it.
 */
package android.app.wallpaper;

/**
 * An empty body suffices, since only the type's name has to resolve when the shadow class loads.
 */
public final class WallpaperDescription {
}

/*
 * Stand-in for the platform class of Android 16 that Robolectric's WallpaperManager shadow names
 * in its methods: the Android 15 runtime that the tests run on lacks it, and without it
 * WallpaperManager cannot load there. Nothing calls it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}

package com.quabevik.wallpapers.wp20044;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implements;

/** Test stand-in: an empty shadow in place of Robolectric 4.18.1's own, which needs an SDK 36 class at sdk 35. */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
}

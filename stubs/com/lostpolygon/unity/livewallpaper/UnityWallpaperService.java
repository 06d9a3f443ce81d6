// Stand-in for the Unity live-wallpaper plug-in's UnityWallpaperService
// (com.lostpolygon.unity.livewallpaper): the plug-in and the Unity engine it drives are not rebuilt
// here; a plain WallpaperService that gives a plain engine, so the app's service can run.
package com.lostpolygon.unity.livewallpaper;

import android.service.wallpaper.WallpaperService;

public class UnityWallpaperService extends WallpaperService {

    /** A plain engine: draws nothing (the Unity scene is not part of this build). */
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }
}

// Stand-in for the Unity live-wallpaper plug-in's LiveWallpaperUnityFacade
// (com.lostpolygon.unity.livewallpaper): the plug-in and the Unity engine it drives are not rebuilt
// here; the events proxy only logs what the wallpaper is told.
package com.lostpolygon.unity.livewallpaper;

import android.util.Log;

public final class LiveWallpaperUnityFacade {
    private static final EventsProxy EVENTS_PROXY = new EventsProxy();

    private LiveWallpaperUnityFacade() {
    }

    public static EventsProxy getEventsProxy() {
        return EVENTS_PROXY;
    }

    /**
     * Logs each event under the tag "UnityEvents", so a run shows what the wallpaper was told.
     */
    public static final class EventsProxy {
        public static final String TAG = "UnityEvents";

        EventsProxy() {
        }

        public void preferenceChanged(String key) {
            Log.i(TAG, "preferenceChanged: " + key);
        }

        public void preferencesActivityTriggered() {
            Log.i(TAG, "preferencesActivityTriggered");
        }
    }
}

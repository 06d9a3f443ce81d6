/*
 * Runs the wallpaper through UnityWallpaperService, adding nothing to its creation.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import com.lostpolygon.unity.livewallpaper.UnityWallpaperService;

public class LiveWallpaperService extends UnityWallpaperService {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}

package com.WelraTia.ColorBlocksLiveWallpaperPro;

/**
 * This is a callback receiving one string, the active colour cube's tag.
 */
public interface ColorPickerListener {
    void colorSelected(String activeColorCubeTag);
}

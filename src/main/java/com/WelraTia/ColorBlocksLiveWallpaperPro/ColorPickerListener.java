package com.WelraTia.ColorBlocksLiveWallpaperPro;

/**
 * This is a callback receiving one string, ACCT.
 */
public interface ColorPickerListener {
    void colorSelected(String ACCT);
}

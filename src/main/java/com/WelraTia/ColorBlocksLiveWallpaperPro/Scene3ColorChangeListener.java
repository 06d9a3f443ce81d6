/*
 * Callback that passes one string value to whatever implements it.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

interface Scene3ColorChangeListener {
    void callback(String value);
}

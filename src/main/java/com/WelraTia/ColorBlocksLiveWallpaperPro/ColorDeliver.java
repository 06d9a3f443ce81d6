/*
 * Callback that receives one custom RGB color; since the parameter is an Integer, it may be null.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

interface ColorDeliver {

    void imageViewColorSetup(Integer customColorRGB);

}

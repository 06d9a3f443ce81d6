/*
 * Supplies the action bar and status bar colors for the random index App picks. colorAB reads the
 * colorsPrimary string array and colorSB reads colorsPrimaryDark, and both parse their entries to
 * ints and return the one at that same index. Each call re-reads and re-parses the whole array.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;

import com.activeandroid.Cache;

public class BarColors extends AppCompatActivity {

    public int colorAB() {

        int[] colorArrayPrimary = createColorsArray500();

        return colorArrayPrimary[App.getColorIndex()];

    }

    public int colorSB() {

        int[] colorArrayPrimaryDark = createColorsArray700();

        return colorArrayPrimaryDark[App.getColorIndex()];

    }

    private int[] createColorsArray500() {

        // Resources come from Cache.getContext(), since an instance made with new is never
        // attached to a context of its own. Color.parseColor throws on any entry it cannot parse.
        String[] colorsTxtArrayPrimary = Cache.getContext().getResources().getStringArray(R.array.colorsPrimary);

        int[] colorsArrayPrimary = new int[colorsTxtArrayPrimary.length];

        for (int i = 0; i < colorsTxtArrayPrimary.length; i++) {

            colorsArrayPrimary[i] = Color.parseColor(colorsTxtArrayPrimary[i]);

        }

        return colorsArrayPrimary;

    }

    private int[] createColorsArray700() {

        String[] colorsTxtArrayPrimaryDark = Cache.getContext().getResources().getStringArray(R.array.colorsPrimaryDark);

        int[] colorsArrayPrimaryDark = new int[colorsTxtArrayPrimaryDark.length];

        for (int i = 0; i < colorsTxtArrayPrimaryDark.length; i++) {

            colorsArrayPrimaryDark[i] = Color.parseColor(colorsTxtArrayPrimaryDark[i]);

        }

        return colorsArrayPrimaryDark;

    }

}

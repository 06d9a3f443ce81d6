/*
 * Keeps the wallpaper's color palette in step across ColorsBase rows, the default
 * SharedPreferences and the Unity wallpaper. Each theme's rows are found by a wallpaper id built
 * from the active scene and the static theme number, and a row's number is its slot, 0 to 9. Id 1
 * holds starred colors and id 1000 holds spinner positions. Writers delete a slot's existing row
 * before saving a new one with an id above the current highest. Loading a theme fills the static
 * colorsFDB array, and updateSettings then copies it to colorKey1..colorKey10 and signals Unity
 * for each key.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.Delete;
import com.lostpolygon.unity.livewallpaper.LiveWallpaperUnityFacade;

import java.util.List;
import java.util.Random;

public class ColorUtils {
    /**
     * Ten colors of the loaded theme; index i feeds preference colorKey(i+1). getColorsFDB hands
     * out this same array, so a caller that writes into it changes this shared state, as
     * lightCorrection does.
     */
    private static int [] colorsFDB = new int[10];

    public static int [] getColorsFDB(){
        return colorsFDB;
    }

    /**
     * Holds the id last computed by getActiveTheme.
     */
    public static int activeWallpaperTheme;
    private SharedPreferences mDefaultPreferences;
    /**
     * Set through setThemeNumber and joined with the scene in getActiveTheme, so it must be set
     * before the active theme is read.
     */
    private static int themeNumber;

    /**
     * "colorKey3" gives number 3, so the color replaces slot 2 of the active theme in the database
     * and in preferences, and Unity is signalled. "colorKey23" gives 23, which replaces starred
     * slot 2 in the database only. A key of any other length leaves the string empty, and parseInt
     * then throws NumberFormatException.
     */
    public void setActiveArrayColor(String key, int color){
        mDefaultPreferences = PreferenceManager.getDefaultSharedPreferences(Cache.getContext());
        SharedPreferences.Editor sharedPrefEditor = mDefaultPreferences.edit();
        // The key ends with a one- or two-digit slot number starting at index 8
        String ah = "";
        if (key.length() == 9) ah = (String.valueOf(key.charAt(8)));
        else if (key.length() == 10) ah = (String.valueOf(key.charAt(8)) + String.valueOf(key.charAt(9)));
        int number = Integer.parseInt(ah);
        ColorsBase colorItem = new ColorsBase();
        // The table must already hold a row, since the result of getLastID is dereferenced
        // directly.
        int lastIdOfBD = ColorsBase.getLastID().id;
        int starred = 1;

        if (number < 20) {
            // Removes the old row first so that the slot keeps a single row once the new one is
            // saved.
            if (ColorsBase.getColorItem(getActiveTheme(), number - 1) != null) {
                new Delete().from(ColorsBase.class).where("wallpaper = ?", getActiveTheme()).where("number = ?", number - 1).execute();
            }
            colorItem.id = lastIdOfBD + 1;
            colorItem.wallpaper = getActiveTheme();
            colorItem.number = number - 1;
            colorItem.color = color;
            // Only active-theme colors reach preferences and Unity; starred colors stay in the
            // database.
            sharedPrefEditor.putInt(key, color).apply();
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged(key);
        }
        else if (number > 20) {
            if (ColorsBase.getColorItem(starred, number - 21) != null) {
                new Delete().from(ColorsBase.class).where("wallpaper = ?", starred).where("number = ?", number - 21).execute();
            }
            colorItem.id = lastIdOfBD + 1;
            colorItem.wallpaper = starred;
            colorItem.number = number - 21;
            colorItem.color = color;
        }
        colorItem.save();
    }

    /**
     * Writes and signals all ten keys even when only one slot changed. Each apply queues its write
     * asynchronously.
     */
    private void updateSettings(){
        mDefaultPreferences = PreferenceManager.getDefaultSharedPreferences(Cache.getContext());
        SharedPreferences.Editor sharedPrefEditor = mDefaultPreferences.edit();
        sharedPrefEditor.putInt("colorKey1", colorsFDB[0]).apply();
        sharedPrefEditor.putInt("colorKey2", colorsFDB[1]).apply();
        sharedPrefEditor.putInt("colorKey3", colorsFDB[2]).apply();
        sharedPrefEditor.putInt("colorKey4", colorsFDB[3]).apply();
        sharedPrefEditor.putInt("colorKey5", colorsFDB[4]).apply();
        sharedPrefEditor.putInt("colorKey6", colorsFDB[5]).apply();
        sharedPrefEditor.putInt("colorKey7", colorsFDB[6]).apply();
        sharedPrefEditor.putInt("colorKey8", colorsFDB[7]).apply();
        sharedPrefEditor.putInt("colorKey9", colorsFDB[8]).apply();
        sharedPrefEditor.putInt("colorKey10", colorsFDB[9]).apply();

        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("colorKey1");
        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("colorKey2");
        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("colorKey3");
        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("colorKey4");
        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("colorKey5");
        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("colorKey6");
        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("colorKey7");
        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("colorKey8");
        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("colorKey9");
        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("colorKey10");
    }

    /**
     * Slots with no row keep whatever colorsFDB held before, because the array is not cleared. A
     * row number outside 0..9 throws ArrayIndexOutOfBoundsException.
     */
    public void getColorsFromDB(){
        List<ColorsBase> columnsList = ColorsBase.getTheme(getActiveTheme());

        // Each row goes to the slot its number names, so a doubled row cannot shift the others.
        for(int i = 0; i < columnsList.size(); i++) {
            colorsFDB[columnsList.get(i).number] = columnsList.get(i).color;
        }
        updateSettings();
    }

    /**
     * The theme id joins the scene and the theme number as decimal digits. Scene 2 with theme 3
     * gives 23. Scene 0 (or scene 1 with theme 0) gives an id of 10 or less, which names no
     * theme (1 holds the starred colors), and it is replaced by 33. Also updates the static
     * activeWallpaperTheme.
     */
    public int getActiveTheme() {
        String scene = String.valueOf(SettingsFragmentV2.getActiveScene());
        String number = String.valueOf(themeNumber);
        // The digits are joined as text, not added, so scene 3 with theme 12 gives 312.
        int themeInt = Integer.parseInt(scene + number);
        if (themeInt <= 10) themeInt = 33;
        activeWallpaperTheme = themeInt;
        Log.d("System", "Active theme: " + activeWallpaperTheme);
        return themeInt;
    }

    /**
     * Returns a fresh array and leaves colorsFDB and preferences alone. A slot with no row stays
     * 0, which is transparent black.
     */
    public int[] getActiveColorsFromDB(){
        int [] arrayColor =  new int[10];
        List<ColorsBase> columnsList = ColorsBase.getTheme(getActiveTheme());
        for (int i = 0; i < columnsList.size(); i++) {
            int numberOfPosition = columnsList.get(i).number;
            arrayColor[numberOfPosition] = columnsList.get(i).color;
        }
        return arrayColor;
    }

    /**
     * Starred slots come from keys colorKey21..colorKey35 through setActiveArrayColor, which maps
     * them to numbers 0..14, so the array has 15 entries.
     */
    public int[] getFavoriteColorsFromBD(){
        int [] arrayColor =  new int[15];
        List<ColorsBase> columnsList = ColorsBase.getTheme(1);
        for (int i = 0; i < columnsList.size(); i++) {
            int numberOfPosition = columnsList.get(i).number;
            arrayColor[numberOfPosition] = columnsList.get(i).color;
        }
        return arrayColor;
    }

    /**
     * Uses the same id rule as getActiveTheme, but with the given number and without changing
     * themeNumber. Scene 2 with number 5 reads theme 25. applyColorsToDB then writes those colors
     * into the active theme, so the effect is a copy from one theme to the other. Slots missing
     * from the source become 0.
     */
    public void getColorsFromDB(int number){
        String scene = String.valueOf(SettingsFragmentV2.getActiveScene());
        String themeNumber = String.valueOf(number);
        int theme = Integer.parseInt(scene + themeNumber);
        if (theme <= 10) theme = 33;
        int [] arrayColor =  new int[10];
        List<ColorsBase> columnsList = ColorsBase.getTheme(theme);
        for (int i = 0; i < columnsList.size(); i++) {
            arrayColor[columnsList.get(i).number] = columnsList.get(i).color;
        }
        applyColorsToDB(arrayColor);
    }

    void colorRandomize(){
        int [] newColors = new int[10];
        for (int i = 0; i < 10; i++){
            Random rnd = new Random();
            // Alpha is fixed at 255, so every random color is opaque.
            int color = Color.argb(255, rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255));
            newColors[i] = color;
        }
        applyColorsToDB(newColors);
    }

    /**
     * The whole array is stored inside one ActiveAndroid transaction. If a delete or save throws,
     * endTransaction runs without setTransactionSuccessful and the writes are rolled back.
     * colorsFDB and preferences change only after the loop completes.
     */
    private void applyColorsToDB(int [] colorsArray)
    {
        mDefaultPreferences = PreferenceManager.getDefaultSharedPreferences(Cache.getContext());
        int lastIdOfBD = ColorsBase.getLastID().id;
        ActiveAndroid.beginTransaction();
        try{
            for (int i = 0; i < colorsArray.length; i++)
            {
                ColorsBase colorItem = new ColorsBase();
                if (ColorsBase.getColorItem(getActiveTheme(), i) != null) {
                    new Delete().from(ColorsBase.class).where("wallpaper = ?", getActiveTheme()).where("number = ?", i).execute();
                }
                // Ids are counted up locally from the highest id read before the loop. Newly saved
                // rows are not read back, and _id must stay unique.
                lastIdOfBD++;
                colorItem.id = lastIdOfBD;
                colorItem.wallpaper = getActiveTheme();
                colorItem.number = i;
                colorItem.color = colorsArray[i];
                colorItem.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            ActiveAndroid.endTransaction();
        }
        // The caller's array itself becomes the shared palette.
        colorsFDB = colorsArray;
        updateSettings();
    }

    public static void setThemeNumber(int number) {
        themeNumber = number;
    }

    /**
     * Wallpaper id 1000 is kept apart for spinner state, and the color column carries the position
     * value. The delete runs unconditionally and does nothing when no row exists.
     */
    public void setSpinnerPosition(int number, int color) {
        ColorsBase colorItem = new ColorsBase();
        int lastIdOfBD = ColorsBase.getLastID().id;
        int wallpaperNumber = 1000;

        new Delete().from(ColorsBase.class).where("wallpaper = ?", wallpaperNumber).where("number = ?", number).execute();

        colorItem.id = lastIdOfBD + 1;
        colorItem.wallpaper = wallpaperNumber;
        colorItem.number = number;
        colorItem.color = color;
        colorItem.save();
    }

    public int getSpinnerPosition(int number){
        int wallpaperNumber = 1000;
        ColorsBase colorItem = ColorsBase.getColorItem(wallpaperNumber, number);
        // Returns 0 when no position has been stored for this number.
        return (colorItem != null) ? colorItem.color : 0;
    }

    /**
     * Returns the background color with its lightness lowered to the darkest of the background and
     * block colors. If a color and key are given, that color is first written into slot number-1
     * of the shared colorsFDB, using the same key parsing as setActiveArrayColor.
     */
    public int lightCorrection(int color, String key) {
        int [] localColorDB = getColorsFDB();
        int [] colors = new int[6];

        if (color != 0 && key != null) {
            String ah = "";
            if (key.length() == 9) ah = (String.valueOf(key.charAt(8)));
            else if (key.length() == 10) ah = (String.valueOf(key.charAt(8)) + String.valueOf(key.charAt(9)));
            int number = Integer.parseInt(ah);
            localColorDB[number - 1] = color;
        }

        float[] hslBG = new float[3];
        float[] hslBGColor = new float[3];
        androidx.core.graphics.ColorUtils.colorToHSL(localColorDB[0], hslBG);
        androidx.core.graphics.ColorUtils.colorToHSL(localColorDB[4], hslBGColor);
        int colorBG = localColorDB[4];

        // Picks the darker of slot 0 and slot 4 as the background. Example: slot 0 at lightness
        // 0.6 and slot 4 at 0.4 selects slot 4.
        if (hslBG[2] < hslBGColor[2]) colorBG = localColorDB[0];

        // The block colors are slots 4..9. Continuing the example, if their lowest lightness is
        // 0.2, the result keeps slot 4's hue and saturation with lightness 0.2.
        for (int i = 0; i < 6; i++) {colors[i] = localColorDB[i+4];}

        // Use the lowest lightness among the background and the block colors
        float[] hslColors = new float[3];
        androidx.core.graphics.ColorUtils.colorToHSL(colorBG, hslColors);
        float lightThreshold = hslColors[2];
        for (int j = 0; j < 6; j++) {
            float[] hslColorsForLightCorrection = new float[3];
            androidx.core.graphics.ColorUtils.colorToHSL(colors[j], hslColorsForLightCorrection);
            float lightBrightness = hslColorsForLightCorrection[2];
            if (lightThreshold > lightBrightness) {lightThreshold = lightBrightness;}
        }
        hslColors[2] = ((lightThreshold < 0) ? 0 : lightThreshold);
        return androidx.core.graphics.ColorUtils.HSLToColor(hslColors);
    }
}

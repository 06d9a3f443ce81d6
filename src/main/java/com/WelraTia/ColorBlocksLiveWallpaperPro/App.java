/*
 * Hosts the settings screen: it shows SettingsFragmentV2, applies the saved night mode, picks a
 * random bar color index, restores the active scene and theme, and measures the screen. Screen
 * metrics and the color index live in static fields that About and BarColors read through the
 * getters, so they are 0 until onCreate has run. Values the wallpaper needs are written to default
 * shared preferences and then announced through LiveWallpaperUnityFacade's events proxy. It also
 * counts launches for the rate dialog and tints the active color cube when ColorPickerFragment
 * reports a color.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.activeandroid.ActiveAndroid;
import com.lostpolygon.unity.livewallpaper.LiveWallpaperUnityFacade;

import java.util.Random;

public class App extends AppCompatActivity implements ColorPickerFragment.onColorselectedListener {

    /**
     * These statics are shared by every instance and by the getters; each onCreate overwrites
     * them, and they read 0 before the first one.
     */
    private static int screenWidth;
    private static int screenHeight;
    private static float screenDPI;
    private static float screenDensity;
    private static float dSize;
    private static int colorIndex;

    private SharedPreferences mDefaultPreferences;
    private SharedPreferences.Editor sharedPrefEditor;
    private FragmentManager fragmentManager;

    public static float getdSize() {
        return dSize;
    }

    public static float getScreenDensity() {
        return screenDensity;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static float getScreenDPI() {
        return screenDPI;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getColorIndex() {
        return colorIndex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app);

        ActiveAndroid.initialize(this);

        fragmentManager = getSupportFragmentManager();

        SettingsFragmentV2 settingsFragment = new SettingsFragmentV2();
        // commit() only schedules the replace, so the fragment is not in the manager until pending
        // transactions run.
        fragmentManager.beginTransaction()
                .replace(android.R.id.content, settingsFragment)
                .commit();

        mDefaultPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The preferences and editor are set up before screenResolution and RateAppDialogCounter
        // run, since both use them.
        sharedPrefEditor = mDefaultPreferences.edit();

        colorIndex = setColorIndex();

        // Default 2: below API 29 dark mode follows battery saver, and from 29 on it follows the
        // system. 0 forces light, 1 forces dark, and any other value leaves the current mode
        // unchanged.
        int appTheme = mDefaultPreferences.getInt("app_theme", 2);

        switch (appTheme) {

            case 0:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case 1:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case 2:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                }
                break;

        }

        setStartColors();
        screenResolution();

        RateAppDialogCounter();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume tells the wallpaper events proxy that the preferences screen was opened.
        LiveWallpaperUnityFacade.getEventsProxy().preferencesActivityTriggered();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private int setColorIndex() {
        // nextInt(7) yields 0 to 6 inclusive; BarColors uses it as an index into both of its color
        // arrays.
        int index = new Random().nextInt(7);

        Log.d("System", "Color index: " + index);

        return index;

    }

    private void setStatusBarColor(int ColorRGB) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //set new status bar color
            window.setStatusBarColor(ColorRGB);

        }
    }


    private void setStartColors() {

        ColorUtils colorUtils = new ColorUtils();

        // The value stored for slot 0 becomes the active scene, with 0 replaced by 3, and the
        // theme is read from that scene's slot. Example: 0 in slot 0 and 0 in slot 3 give scene 3,
        // theme 2, and setThemeNumber(3), since the number passed on is position plus one.
        int activeScene = colorUtils.getSpinnerPosition(0);

        if (activeScene == 0) {

            activeScene = 3;

        }

        SettingsFragmentV2.setActiveScene(activeScene);

        int activeTheme = colorUtils.getSpinnerPosition(activeScene);

        if (activeScene == 3 && activeTheme == 0) {

            activeTheme = 2;

        }

        ColorUtils.setThemeNumber(activeTheme + 1);

        colorUtils.getColorsFromDB();

        // Only scene 3 stores a colorCorrection value and notifies the wallpaper about it.
        if (activeScene == 3) {
            ColorCorrection();
        }

        Log.d("System", "Starting colors selected");

    }

    private void screenResolution() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics measures the whole display, including system bars, so the width and
        // height are the full panel size.
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        screenDensity = displayMetrics.density;
        screenDPI = displayMetrics.xdpi;
        // Example: 1080 x 2340 gives dSize 2.1666667. The stored correction adds 0.001 to the
        // height first, so (2340.001) / 1080 is about 2.1666676.
        dSize = (float) screenHeight / (float) screenWidth;
        float AspectRatioCorrection = (screenHeight + 0.001f) / screenWidth;

        Log.d("Screen width: ", String.valueOf(screenWidth));
        Log.d("Screen height: ", String.valueOf(displayMetrics.heightPixels));
        Log.d("Screen density: ", String.valueOf(screenDensity));
        Log.d("Screen DPI: ", String.valueOf(screenDPI));
        Log.d("Screen dSize: ", String.valueOf(AspectRatioCorrection));

        // The value is written before the proxy is told "correctionValue" changed, because apply
        // updates the in-memory preferences at once and a reader of that key then sees the new
        // value.
        sharedPrefEditor.putFloat("correctionValue", AspectRatioCorrection)
                .apply();

        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("correctionValue");
    }

    /**
     * Builds and shows the rate dialog. Its bar coloring also recolors this activity's status bar,
     * because setStatusBarColor works on the activity window, not on the dialog.
     */
    private void RateAppDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(App.this);
        View mView = getLayoutInflater().inflate(R.layout.rate_app_dialog, null);
        Toolbar toolbar = mView.findViewById(R.id.my_toolbar_rate_app);
        Button mButton1 = mView.findViewById(R.id.button1);
        Button mButton2 = mView.findViewById(R.id.button2);
        Button mButton3 = mView.findViewById(R.id.button3);
        toolbar.setTitle("Rate application");

        BarColors barColors = new BarColors();

        if (mDefaultPreferences.getBoolean("dmc", true)) {

            toolbar.setBackgroundColor(barColors.colorAB());

            Log.d("System", "Toolbar color: " + barColors.colorAB());

            setStatusBarColor(barColors.colorSB());

            Log.d("System", "Status bar color: " + barColors.colorSB());

        } else if (!mDefaultPreferences.getBoolean("dmc", true)) {

            toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.default1));

            Log.d("System", "Toolbar color: " + ContextCompat.getColor(getApplicationContext(), R.color.default1));

            setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.default2));

            Log.d("System", "Status bar color: " + ContextCompat.getColor(getApplicationContext(), R.color.default2));

        }

        mBuilder.setView(mView);
        AlertDialog dialog = mBuilder.create();

        mButton1.setOnClickListener(v -> {

            // Postpones the next prompt by raising both thresholds, for example from the defaults
            // 3 days and 30 launches to 6 and 45. Days still count from the stored installation
            // date, not from this moment.
            int daysToRateAppDialog = mDefaultPreferences.getInt("daysToRateAppDialog", 3);
            int launchesToRateAppDialog = mDefaultPreferences.getInt("launchesToRateAppDialog", 30);

            sharedPrefEditor.putInt("daysToRateAppDialog", daysToRateAppDialog + 3)
                    .apply();

            sharedPrefEditor.putInt("launchesToRateAppDialog", launchesToRateAppDialog + 15)
                    .apply();

            dialog.dismiss();

        });

        mButton2.setOnClickListener(v -> {

            // Storing false ends both launch counting and the dialog, because RateAppDialogCounter
            // checks this flag first.
            sharedPrefEditor.putBoolean("rateAppDialog", false)
                    .apply();

            dialog.dismiss();

        });

        mButton3.setOnClickListener(v -> {

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.WelraTia.ColorBlocksLiveWallpaperPro"));
            startActivity(i);

            sharedPrefEditor.putBoolean("rateAppDialog", false)
                    .apply();

            dialog.dismiss();

        });

        dialog.show();

    }

    private void RateAppDialogCounter() {

        // Counting happens only while "rateAppDialog" is true; the counter rises by one for each
        // onCreate of this activity.
        if (mDefaultPreferences.getBoolean("rateAppDialog", true)) {

            int applicationLaunches = mDefaultPreferences.getInt("applicationLaunches", 0);

            applicationLaunches = applicationLaunches + 1;

            sharedPrefEditor.putInt("applicationLaunches", applicationLaunches)
                    .apply();

            long installationDate = mDefaultPreferences.getLong("installationDate", 0);

            // When no installation date is stored (0), the current time is stored as that date.
            if (installationDate == 0) {

                sharedPrefEditor.putLong("installationDate", System.currentTimeMillis())
                        .apply();

            }

            // Whole days since installationDate, using integer division: 3.9 days' worth of
            // milliseconds counts as 3.
            long days = (System.currentTimeMillis() - installationDate) / 1000 / 60 / 60 / 24;

            int daysToRateAppDialog = mDefaultPreferences.getInt("daysToRateAppDialog", 3);

            // Both conditions must hold. With the defaults, the dialog first appears on the 30th
            // counted launch that is at least 3 days after the stored date.
            if (applicationLaunches >= mDefaultPreferences.getInt("launchesToRateAppDialog", 30)
                    && days >= daysToRateAppDialog) {

                RateAppDialog();

            }

        }

    }

    /**
     * lightCorrection is called with 0 and null. Its result is stored as "colorCorrection" before
     * the proxy is told about that key and about "theme_switcher".
     */
    private void ColorCorrection() {

        ColorUtils colorUtils = new ColorUtils();

        int color = colorUtils.lightCorrection(0, null);

        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putInt("colorCorrection", color)
                .apply();

        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("colorCorrection");

        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");

    }

    @Override
    public void onColorSelected(int color) {

        // Runs scheduled commits first, so that fragments added with commit() can be found by tag.
        fragmentManager.executePendingTransactions();

        // The fragment tagged "1" is tried first, then "3"; if neither exists, nothing is tinted.
        Fragment fragment = fragmentManager.findFragmentByTag("1");

        if (fragment == null) {
            fragment = fragmentManager.findFragmentByTag("3");
        }

        Log.d("System", "R0");

        if (fragment != null) {

            fragment.getChildFragmentManager().executePendingTransactions();

            // The tint is applied only while a child fragment tagged ColorPickerFragment exists
            // inside that fragment.
            Fragment colorPicker = fragment.getChildFragmentManager().findFragmentByTag("ColorPickerFragment");

            Log.d("System", "R0 1");

            if (colorPicker != null) {

                // requireView throws IllegalStateException if the fragment has no view. The cube
                // is looked up by the id that ColorController reports as active.
                ImageView imageView = fragment.requireView().findViewById(ColorController.getActiveColorCubeId());

                imageView.setColorFilter(color);

                Log.d("System", "R0 2");

            }

        }


    }
}

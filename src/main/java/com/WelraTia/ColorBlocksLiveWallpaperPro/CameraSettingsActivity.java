/*
 * Builds a settings screen whose sliders and two radio buttons start from values in the app's
 * default shared preferences and write each change back while the user drags. When a drag ends,
 * the wallpaper engine is told through LiveWallpaperUnityFacade's event proxy which key changed,
 * followed by "theme_switcher". Eleven bars store per-scene values: cameraModeSelector maps scene
 * n to cameraModeTn when "gcm" is false, and to the single cameraModeT when it is true or missing.
 * The radio buttons keep "gcm" and "acm" opposite, repaint the bars for the chosen mode, and then
 * have cameraModeSelector copy the matching value into "cameraMode". Toolbar and status bar colors
 * come from BarColors or from fixed resources, depending on "dmc".
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.lostpolygon.unity.livewallpaper.LiveWallpaperUnityFacade;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

/**
 * Declares no fields. All state lives in the preferences and in the views that onCreate captures
 * as final locals inside its listeners.
 */
public class CameraSettingsActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any of the findViewById lookups below, or they return
        // null.
        setContentView(R.layout.camera_settings);
        // These preferences and the single editor below are final locals captured by the listeners
        // in onCreate, so every write made from this screen goes through one Editor. Each putX is
        // followed by apply(), which updates the in-memory values at once and writes to disk in
        // the background.
        @SuppressLint("CommitPrefEdits") final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(com.activeandroid.Cache.getContext());
        @SuppressLint("CommitPrefEdits") final SharedPreferences.Editor sharedPrefEditor = sharedPrefs.edit();
        androidx.appcompat.widget.Toolbar my_toolbar = findViewById(R.id.my_toolbar_quality_settings);
        my_toolbar.setTitle(R.string.camera_settings_tittle);
        final RadioButton radioButton1 = findViewById(R.id.radioButtonGeneralMode);
        final RadioButton radioButton2 = findViewById(R.id.radioButtonAdvancedMode);
        final IndicatorSeekBar seekBarCameraDelay = findViewById(R.id.SeekBarCameraDelay);
        final IndicatorSeekBar seekBarFree3D = findViewById(R.id.SeekBarFree3D);
        final IndicatorSeekBar seekBarT = findViewById(R.id.SeekBarT);
        final IndicatorSeekBar seekBarT1 = findViewById(R.id.SeekBarT1);
        final IndicatorSeekBar seekBarT2 = findViewById(R.id.SeekBarT2);
        final IndicatorSeekBar seekBarT3 = findViewById(R.id.SeekBarT3);
        final IndicatorSeekBar seekBarT4 = findViewById(R.id.SeekBarT4);
        final IndicatorSeekBar seekBarT5 = findViewById(R.id.SeekBarT5);
        final IndicatorSeekBar seekBarT6 = findViewById(R.id.SeekBarT6);
        final IndicatorSeekBar seekBarT7 = findViewById(R.id.SeekBarT7);
        final IndicatorSeekBar seekBarT8 = findViewById(R.id.SeekBarT8);
        final IndicatorSeekBar seekBarT9 = findViewById(R.id.SeekBarT9);
        final IndicatorSeekBar seekBarT10 = findViewById(R.id.SeekBarT10);
        // Opens the info dialog built further down.
        ImageButton imageButtonInfo = findViewById(R.id.info10);
        BarColors barColors = new BarColors();
        // A missing "dmc" reads as true, so the BarColors colors are used by default. Only a
        // stored false selects the fixed default1 and default2 resource colors for the toolbar and
        // status bar.
        if (sharedPrefs.getBoolean("dmc", true)) {
            my_toolbar.setBackgroundColor(barColors.colorAB());
            Log.d("System", "Toolbar color: " + barColors.colorAB());
            setStatusBarColor(barColors.colorSB());
            Log.d("System", "Status bar color: " + barColors.colorSB());
        } else if (!sharedPrefs.getBoolean("dmc", true)) {
            my_toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.default1));
            Log.d("System", "Toolbar color: " + ContextCompat.getColor(getApplicationContext(), R.color.default1));
            setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.default2));
            Log.d("System", "Status bar color: " + ContextCompat.getColor(getApplicationContext(), R.color.default2));
        }
        // Installed as the action bar only after its title and background are set.
        setSupportActionBar(my_toolbar);
        ImageView imageView = findViewById(R.id.imageView);
        LinearLayout buttonLayout = findViewById(R.id.ButtonLayout);
        // MULTIPLY with the gray color darkens each pixel in proportion, so a white pixel ends up
        // exactly the gray.
        imageView.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_gray125), PorterDuff.Mode.MULTIPLY);
        // Making the layout clickable and focusable and giving it the ripple drawable lets the
        // whole row act as one button that opens the calibration dialog.
        buttonLayout.setClickable(true);
        buttonLayout.setFocusable(true);
        buttonLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.ripple_effect));
        //Accelerometer-calibration
        buttonLayout.setOnClickListener(v -> new DialogPreferenceAccelerometerCalibration(CameraSettingsActivity.this).show());
        // Defaults when nothing is stored are 7 for "camera_delay" and, below, 4 for
        // "free3DAngle".
        seekBarCameraDelay.setProgress(sharedPrefs.getInt("camera_delay", 7));
        seekBarCameraDelay.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Runs on every step of a drag, so the stored value follows the thumb. The engine
                // is notified only once, when the touch ends.
                sharedPrefEditor.putInt("camera_delay", seekParams.progress).apply();
            }
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // By the time this runs, onSeeking has already stored the final value, so the
                // notification refers to what is saved.
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("camera_delay");
                //To update wallpaper
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
            }
        });
        // Same pattern as the delay bar: the value is stored on each step and announced on
        // release, with key "free3DAngle".
        seekBarFree3D.setProgress(sharedPrefs.getInt("free3DAngle", 4));
        seekBarFree3D.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                sharedPrefEditor.putInt("free3DAngle", seekParams.progress).apply();
            }
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("free3DAngle");
                //To update wallpaper
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
            }
        });
        // All eleven keys default to 0. They are restored before any listener is attached, so
        // these setProgress calls and the setChecked calls below write nothing back.
        seekBarT.setProgress(sharedPrefs.getInt("cameraModeT", 0));
        seekBarT1.setProgress(sharedPrefs.getInt("cameraModeT1", 0));
        seekBarT2.setProgress(sharedPrefs.getInt("cameraModeT2", 0));
        seekBarT3.setProgress(sharedPrefs.getInt("cameraModeT3", 0));
        seekBarT4.setProgress(sharedPrefs.getInt("cameraModeT4", 0));
        seekBarT5.setProgress(sharedPrefs.getInt("cameraModeT5", 0));
        seekBarT6.setProgress(sharedPrefs.getInt("cameraModeT6", 0));
        seekBarT7.setProgress(sharedPrefs.getInt("cameraModeT7", 0));
        seekBarT8.setProgress(sharedPrefs.getInt("cameraModeT8", 0));
        seekBarT9.setProgress(sharedPrefs.getInt("cameraModeT9", 0));
        seekBarT10.setProgress(sharedPrefs.getInt("cameraModeT10", 0));
        // The two buttons are restored from separate keys, but only radioButton1's state chooses
        // the color layout below. With "gcm" true, the general layout is used whatever "acm"
        // holds.
        radioButton1.setChecked(sharedPrefs.getBoolean("gcm", true));
        radioButton2.setChecked(sharedPrefs.getBoolean("acm", false));
        // The general layout passes orange-red and gray125 to seekBarT and alpha-zero to seekBarT1
        // through seekBarT10. The else branch swaps these, so the ten scene bars get the two
        // colors and seekBarT gets alpha-zero.
        if (radioButton1.isChecked()) {
            seekBarT.a(ContextCompat.getColor(getApplicationContext(), R.color.color_orange_red));
            seekBarT1.a(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
            seekBarT2.a(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
            seekBarT3.a(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
            seekBarT4.a(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
            seekBarT5.a(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
            seekBarT6.a(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
            seekBarT7.a(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
            seekBarT8.a(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
            seekBarT9.a(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
            seekBarT10.a(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
            seekBarT.b(ContextCompat.getColor(getApplicationContext(), R.color.color_gray125));
            seekBarT1.b(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
            seekBarT2.b(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
            seekBarT3.b(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
            seekBarT4.b(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
            seekBarT5.b(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
            seekBarT6.b(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
            seekBarT7.b(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
            seekBarT8.b(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
            seekBarT9.b(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
            seekBarT10.b(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
        } else {
            seekBarT.a(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
            seekBarT1.a(ContextCompat.getColor(getApplicationContext(), R.color.color_orange_red));
            seekBarT2.a(ContextCompat.getColor(getApplicationContext(), R.color.color_orange_red));
            seekBarT3.a(ContextCompat.getColor(getApplicationContext(), R.color.color_orange_red));
            seekBarT4.a(ContextCompat.getColor(getApplicationContext(), R.color.color_orange_red));
            seekBarT5.a(ContextCompat.getColor(getApplicationContext(), R.color.color_orange_red));
            seekBarT6.a(ContextCompat.getColor(getApplicationContext(), R.color.color_orange_red));
            seekBarT7.a(ContextCompat.getColor(getApplicationContext(), R.color.color_orange_red));
            seekBarT8.a(ContextCompat.getColor(getApplicationContext(), R.color.color_orange_red));
            seekBarT9.a(ContextCompat.getColor(getApplicationContext(), R.color.color_orange_red));
            seekBarT10.a(ContextCompat.getColor(getApplicationContext(), R.color.color_orange_red));
            seekBarT.b(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
            seekBarT1.b(ContextCompat.getColor(getApplicationContext(), R.color.color_gray125));
            seekBarT2.b(ContextCompat.getColor(getApplicationContext(), R.color.color_gray125));
            seekBarT3.b(ContextCompat.getColor(getApplicationContext(), R.color.color_gray125));
            seekBarT4.b(ContextCompat.getColor(getApplicationContext(), R.color.color_gray125));
            seekBarT5.b(ContextCompat.getColor(getApplicationContext(), R.color.color_gray125));
            seekBarT6.b(ContextCompat.getColor(getApplicationContext(), R.color.color_gray125));
            seekBarT7.b(ContextCompat.getColor(getApplicationContext(), R.color.color_gray125));
            seekBarT8.b(ContextCompat.getColor(getApplicationContext(), R.color.color_gray125));
            seekBarT9.b(ContextCompat.getColor(getApplicationContext(), R.color.color_gray125));
            seekBarT10.b(ContextCompat.getColor(getApplicationContext(), R.color.color_gray125));
        }
        // Each of the eleven bars stores its own key while dragging and recomputes "cameraMode" on
        // release. The moved bar need not be the one for the active scene, because
        // cameraModeSelector picks the key from the scene and the mode, not from the bar.
        seekBarT.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Writes the general-mode value on each step. "cameraMode" itself changes only on
                // release, through cameraModeSelector.
                sharedPrefEditor.putInt("cameraModeT", seekParams.progress).apply();
            }
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // cameraModeSelector already posts "cameraMode" and "theme_switcher" when the
                // active scene is 1 to 10. The two posts after it repeat them, and they are the
                // only ones sent for any other scene value.
                cameraModeSelector();
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("cameraMode");
                //To update wallpaper
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
            }
        });
        // Works like seekBarT but with key cameraModeT1. In advanced mode this value reaches
        // "cameraMode" only while the active scene is 1.
        seekBarT1.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                sharedPrefEditor.putInt("cameraModeT1", seekParams.progress).apply();
            }
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                cameraModeSelector();
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("cameraMode");
                //To update wallpaper
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
            }
        });
        // Key cameraModeT2 is read by cameraModeSelector for scene 2 when "gcm" is false.
        seekBarT2.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                sharedPrefEditor.putInt("cameraModeT2", seekParams.progress).apply();
            }
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                cameraModeSelector();
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("cameraMode");
                //To update wallpaper
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
            }
        });
        // Key cameraModeT3 is read for scene 3 when "gcm" is false.
        seekBarT3.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                sharedPrefEditor.putInt("cameraModeT3", seekParams.progress).apply();
            }
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                cameraModeSelector();
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("cameraMode");
                //To update wallpaper
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
            }
        });
        // Key cameraModeT4 is read for scene 4 when "gcm" is false.
        seekBarT4.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                sharedPrefEditor.putInt("cameraModeT4", seekParams.progress).apply();
            }
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                cameraModeSelector();
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("cameraMode");
                //To update wallpaper
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
            }
        });
        // Key cameraModeT5 is read for scene 5 when "gcm" is false.
        seekBarT5.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                sharedPrefEditor.putInt("cameraModeT5", seekParams.progress).apply();
            }
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                cameraModeSelector();
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("cameraMode");
                //To update wallpaper
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
            }
        });
        // Key cameraModeT6 is read for scene 6 when "gcm" is false.
        seekBarT6.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                sharedPrefEditor.putInt("cameraModeT6", seekParams.progress).apply();
            }
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                cameraModeSelector();
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("cameraMode");
                //To update wallpaper
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
            }
        });
        // Key cameraModeT7 is read for scene 7 when "gcm" is false.
        seekBarT7.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                sharedPrefEditor.putInt("cameraModeT7", seekParams.progress).apply();
            }
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                cameraModeSelector();
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("cameraMode");
                //To update wallpaper
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
            }
        });
        // Key cameraModeT8 is read for scene 8 when "gcm" is false.
        seekBarT8.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                sharedPrefEditor.putInt("cameraModeT8", seekParams.progress).apply();
            }
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                cameraModeSelector();
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("cameraMode");
                //To update wallpaper
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
            }
        });
        // Key cameraModeT9 is read for scene 9 when "gcm" is false.
        seekBarT9.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                sharedPrefEditor.putInt("cameraModeT9", seekParams.progress).apply();
            }
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                cameraModeSelector();
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("cameraMode");
                //To update wallpaper
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
            }
        });
        // cameraModeT10 is the last scene key. cameraModeSelector maps scene 10, the highest value
        // it handles, to it.
        seekBarT10.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                sharedPrefEditor.putInt("cameraModeT10", seekParams.progress).apply();
            }
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                cameraModeSelector();
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("cameraMode");
                //To update wallpaper
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
            }
        });
        // Acts only when the button becomes checked. An unchecking event writes nothing and leaves
        // the bars as they are.
        radioButton1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Both flags are written before cameraModeSelector runs, so its fresh read of
                // "gcm" already sees true and copies cameraModeT into "cameraMode".
                sharedPrefEditor.putBoolean("gcm", true).apply();
                sharedPrefEditor.putBoolean("acm", false).apply();
                // Clears the advanced button so the on-screen state matches the "gcm"/"acm" pair
                // just written.
                radioButton2.setChecked(false);
                // Uses the same color layout as the general branch in onCreate.
                seekBarT.a(ContextCompat.getColor(getApplicationContext(), R.color.color_orange_red));
                seekBarT1.a(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
                seekBarT2.a(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
                seekBarT3.a(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
                seekBarT4.a(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
                seekBarT5.a(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
                seekBarT6.a(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
                seekBarT7.a(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
                seekBarT8.a(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
                seekBarT9.a(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
                seekBarT10.a(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
                seekBarT.b(ContextCompat.getColor(getApplicationContext(), R.color.color_gray125));
                seekBarT1.b(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
                seekBarT2.b(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
                seekBarT3.b(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
                seekBarT4.b(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
                seekBarT5.b(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
                seekBarT6.b(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
                seekBarT7.b(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
                seekBarT8.b(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
                seekBarT9.b(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
                seekBarT10.b(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
                // Runs last, so "cameraMode" is recomputed only after the flags are stored and the
                // bars repainted.
                cameraModeSelector();
            }
        });
        // Receives the same editor and views as the general-mode listener, so both mode handlers
        // write through one Editor and repaint the same eleven bars.
        radioButton2.setOnCheckedChangeListener(new CameraSettingsCheckedListener(this, sharedPrefEditor, radioButton1, seekBarT, seekBarT1, seekBarT2, seekBarT3, seekBarT4, seekBarT5, seekBarT6, seekBarT7, seekBarT8, seekBarT9, seekBarT10));
        imageButtonInfo.setOnClickListener(v -> {
            // The ContextThemeWrapper applies R.style.CustomAlertDialog to the dialog. The OK text
            // is wired as the negative button, and all it does is cancel the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(CameraSettingsActivity.this,R.style.CustomAlertDialog) );
            builder.setTitle(R.string.info_tittle)
                    .setIcon(R.drawable.info)
                    .setMessage(R.string.info_text_camera_settings)
                    .setNegativeButton(R.string.button_ok, (dialog, id) -> dialog.cancel());
            builder.create().show();
        });
    }
    /**
     * The advanced-mode radio button's handler, called through CameraSettingsCheckedListener with
     * the editor, the general-mode button and the eleven bars of onCreate.
     */
    public void onAdvancedModeCheckedChanged(SharedPreferences.Editor sharedPrefEditor, RadioButton radioButton1, IndicatorSeekBar seekBarT, IndicatorSeekBar seekBarT1, IndicatorSeekBar seekBarT2, IndicatorSeekBar seekBarT3, IndicatorSeekBar seekBarT4, IndicatorSeekBar seekBarT5, IndicatorSeekBar seekBarT6, IndicatorSeekBar seekBarT7, IndicatorSeekBar seekBarT8, IndicatorSeekBar seekBarT9, IndicatorSeekBar seekBarT10, CompoundButton buttonView, boolean isChecked) {
        // Mirrors the general-mode listener in onCreate. On checking, "gcm" becomes false and
        // "acm" true, the general button is cleared, and the ten scene bars get orange-red and
        // gray125 while seekBarT gets alpha-zero; then "cameraMode" is recomputed. Unchecking does
        // nothing.
        if (isChecked) {
            // Stored before cameraModeSelector runs, so its read of "gcm" sees false and takes the
            // scene's own key, for example cameraModeT4 when the active scene is 4.
            sharedPrefEditor.putBoolean("gcm", false).apply();
            sharedPrefEditor.putBoolean("acm", true).apply();
            radioButton1.setChecked(false);
            seekBarT.a(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
            seekBarT1.a(ContextCompat.getColor(getApplicationContext(), R.color.color_orange_red));
            seekBarT2.a(ContextCompat.getColor(getApplicationContext(), R.color.color_orange_red));
            seekBarT3.a(ContextCompat.getColor(getApplicationContext(), R.color.color_orange_red));
            seekBarT4.a(ContextCompat.getColor(getApplicationContext(), R.color.color_orange_red));
            seekBarT5.a(ContextCompat.getColor(getApplicationContext(), R.color.color_orange_red));
            seekBarT6.a(ContextCompat.getColor(getApplicationContext(), R.color.color_orange_red));
            seekBarT7.a(ContextCompat.getColor(getApplicationContext(), R.color.color_orange_red));
            seekBarT8.a(ContextCompat.getColor(getApplicationContext(), R.color.color_orange_red));
            seekBarT9.a(ContextCompat.getColor(getApplicationContext(), R.color.color_orange_red));
            seekBarT10.a(ContextCompat.getColor(getApplicationContext(), R.color.color_orange_red));
            seekBarT.b(ContextCompat.getColor(getApplicationContext(), R.color.color_alpha_zero));
            seekBarT1.b(ContextCompat.getColor(getApplicationContext(), R.color.color_gray125));
            seekBarT2.b(ContextCompat.getColor(getApplicationContext(), R.color.color_gray125));
            seekBarT3.b(ContextCompat.getColor(getApplicationContext(), R.color.color_gray125));
            seekBarT4.b(ContextCompat.getColor(getApplicationContext(), R.color.color_gray125));
            seekBarT5.b(ContextCompat.getColor(getApplicationContext(), R.color.color_gray125));
            seekBarT6.b(ContextCompat.getColor(getApplicationContext(), R.color.color_gray125));
            seekBarT7.b(ContextCompat.getColor(getApplicationContext(), R.color.color_gray125));
            seekBarT8.b(ContextCompat.getColor(getApplicationContext(), R.color.color_gray125));
            seekBarT9.b(ContextCompat.getColor(getApplicationContext(), R.color.color_gray125));
            seekBarT10.b(ContextCompat.getColor(getApplicationContext(), R.color.color_gray125));
            // Placed after the repaint, so the engine hears of the new mode only once all the
            // preference writes above are in memory.
            cameraModeSelector();
        }
    }
    /**
     * Does nothing below API 21, where Window.setStatusBarColor is unavailable. On newer versions
     * the translucent-status flag is cleared and the draws-system-bar-backgrounds flag set,
     * because the window paints a status bar color only with translucency off and that flag on.
     */
    private void setStatusBarColor(int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
            Log.d("System", "Status bar color: " + statusBarColor);
        }
    }
    /**
     * Copies one stored per-scene value into "cameraMode" and then notifies the engine. For scene
     * n from 1 to 10 it uses cameraModeT when "gcm" is true or missing, otherwise cameraModeTn.
     * Example: scene 3 with "gcm" false and cameraModeT3 = 2 stores 2. Any other scene value
     * matches no case, so nothing is written or posted.
     */
    private void cameraModeSelector(){
        // Reads the preferences fresh instead of using onCreate's locals and makes its own editor.
        // Values written just before with apply() are already visible here, because apply updates
        // memory at once.
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        @SuppressLint("CommitPrefEdits") final SharedPreferences.Editor sharedPrefEditor = sharedPrefs.edit();
        // The active scene is asked for on every call, so a scene change made elsewhere takes
        // effect the next time a bar is released or a mode button is checked.
        switch (SettingsFragmentV2.getActiveScene()){
            case 1:
                if (sharedPrefs.getBoolean("gcm", true)) {
                    // In general mode, the single cameraModeT value serves every scene.
                    sharedPrefEditor.putInt("cameraMode", sharedPrefs.getInt("cameraModeT", 0)).apply();
                } else {
                    // In advanced mode, scene 1 uses its own value, cameraModeT1.
                    sharedPrefEditor.putInt("cameraMode", sharedPrefs.getInt("cameraModeT1", 0)).apply();
                }
                //To set camera mode
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("cameraMode");
                //To update wallpaper
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
                // Each case ends with break, so exactly one scene's key is copied per call.
                break;
            case 2:
                if (sharedPrefs.getBoolean("gcm", true)) {
                    sharedPrefEditor.putInt("cameraMode", sharedPrefs.getInt("cameraModeT", 0)).apply();
                } else {
                    // Scene 2 in advanced mode takes cameraModeT2. Each later case follows the
                    // same pattern with its own number.
                    sharedPrefEditor.putInt("cameraMode", sharedPrefs.getInt("cameraModeT2", 0)).apply();
                }
                //To set camera mode
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("cameraMode");
                //To update wallpaper
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
                break;
            case 3:
                if (sharedPrefs.getBoolean("gcm", true)) {
                    sharedPrefEditor.putInt("cameraMode", sharedPrefs.getInt("cameraModeT", 0)).apply();
                } else {
                    sharedPrefEditor.putInt("cameraMode", sharedPrefs.getInt("cameraModeT3", 0)).apply();
                }
                //To set camera mode
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("cameraMode");
                //To update wallpaper
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
                break;
            case 4:
                if (sharedPrefs.getBoolean("gcm", true)) {
                    sharedPrefEditor.putInt("cameraMode", sharedPrefs.getInt("cameraModeT", 0)).apply();
                } else {
                    sharedPrefEditor.putInt("cameraMode", sharedPrefs.getInt("cameraModeT4", 0)).apply();
                }
                //To set camera mode
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("cameraMode");
                //To update wallpaper
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
                break;
            case 5:
                if (sharedPrefs.getBoolean("gcm", true)) {
                    sharedPrefEditor.putInt("cameraMode", sharedPrefs.getInt("cameraModeT", 0)).apply();
                } else {
                    sharedPrefEditor.putInt("cameraMode", sharedPrefs.getInt("cameraModeT5", 0)).apply();
                }
                //To set camera mode
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("cameraMode");
                //To update wallpaper
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
                break;
            case 6:
                // Scene 6 runs the same pattern: "gcm" true or missing copies cameraModeT,
                // otherwise cameraModeT6.
                if (sharedPrefs.getBoolean("gcm", true)) {
                    sharedPrefEditor.putInt("cameraMode", sharedPrefs.getInt("cameraModeT", 0)).apply();
                } else {
                    sharedPrefEditor.putInt("cameraMode", sharedPrefs.getInt("cameraModeT6", 0)).apply();
                }
                //To set camera mode
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("cameraMode");
                //To update wallpaper
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
                break;
            case 7:
                if (sharedPrefs.getBoolean("gcm", true)) {
                    sharedPrefEditor.putInt("cameraMode", sharedPrefs.getInt("cameraModeT", 0)).apply();
                } else {
                    sharedPrefEditor.putInt("cameraMode", sharedPrefs.getInt("cameraModeT7", 0)).apply();
                }
                //To set camera mode
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("cameraMode");
                //To update wallpaper
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
                break;
            case 8:
                if (sharedPrefs.getBoolean("gcm", true)) {
                    sharedPrefEditor.putInt("cameraMode", sharedPrefs.getInt("cameraModeT", 0)).apply();
                } else {
                    sharedPrefEditor.putInt("cameraMode", sharedPrefs.getInt("cameraModeT8", 0)).apply();
                }
                //To set camera mode
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("cameraMode");
                //To update wallpaper
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
                break;
            case 9:
                if (sharedPrefs.getBoolean("gcm", true)) {
                    sharedPrefEditor.putInt("cameraMode", sharedPrefs.getInt("cameraModeT", 0)).apply();
                } else {
                    sharedPrefEditor.putInt("cameraMode", sharedPrefs.getInt("cameraModeT9", 0)).apply();
                }
                //To set camera mode
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("cameraMode");
                //To update wallpaper
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
                break;
            // Scene 10 is the last value handled. Larger or non-positive scene numbers leave
            // "cameraMode" unchanged.
            case 10:
                if (sharedPrefs.getBoolean("gcm", true)) {
                    sharedPrefEditor.putInt("cameraMode", sharedPrefs.getInt("cameraModeT", 0)).apply();
                } else {
                    // With "gcm" false and cameraModeT10 unset, the default 0 is stored.
                    sharedPrefEditor.putInt("cameraMode", sharedPrefs.getInt("cameraModeT10", 0)).apply();
                }
                //To set camera mode
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("cameraMode");
                //To update wallpaper
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
                break;
        }
    }
}

/*
 * Builds the general settings screen: on creation it reads each stored value from the default
 * shared preferences and shows it on seek bars, radio buttons and a switch. It then attaches
 * listeners that write changes back through one shared editor. Many listeners then tell the Unity
 * wallpaper, through LiveWallpaperUnityFacade's events proxy, which key changed, plus
 * "theme_switcher". Three listeners together keep one rule: with the first color filter selected
 * and blur on, the filter strength stays at 7 or below. A reset button writes default values for
 * this screen and for other keys such as camera, resolution and bounds.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.activeandroid.Cache;
import com.lostpolygon.unity.livewallpaper.LiveWallpaperUnityFacade;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class GeneralSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.general_settings);

        // Every listener below shares this preferences object and this editor; each write ends in
        // apply(), which commits asynchronously, while the cap checks read back through
        // sharedPref.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(Cache.getContext());
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();

        ImageButton info = (ImageButton) findViewById(R.id.info3);
        final RadioGroup radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
        final RadioGroup radioGroup2 = (RadioGroup) findViewById(R.id.radioGroup2);
        final RadioButton radiobutton1 = (RadioButton) findViewById(R.id.radioButton1);
        final RadioButton radiobutton2 = (RadioButton) findViewById(R.id.radioButton2);
        final RadioButton radiobutton3 = (RadioButton) findViewById(R.id.radioButton3);
        final RadioButton radiobutton4 = (RadioButton) findViewById(R.id.radioButton4);
        final RadioButton radiobutton5 = (RadioButton) findViewById(R.id.radioButton5);
        final RadioButton radiobutton6 = (RadioButton) findViewById(R.id.radioButton6);
        final RadioButton radiobutton7 = (RadioButton) findViewById(R.id.radioButton7);
        final RadioButton radiobutton8 = (RadioButton) findViewById(R.id.radioButton8);
        final TextView textView4 = (TextView) findViewById(R.id.textView4);

        // From Android 10 (Q) the last theme button gets the ats10 label, matching its listener,
        // which there follows the system theme instead of battery saver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            radiobutton8.setText(R.string.ats10);
        }

        Button reset = (Button) findViewById(R.id.button7);
        final Switch dmc = (Switch) findViewById(R.id.switch1);

        final IndicatorSeekBar SeekBarColorFilterStrength = (IndicatorSeekBar) findViewById(R.id.SeekBarColorFilterStrength);
        final IndicatorSeekBar SeekBarColorFilter = (IndicatorSeekBar) findViewById(R.id.SeekBarColorFilter);
        final IndicatorSeekBar SeekBarBlurStrength = (IndicatorSeekBar) findViewById(R.id.SeekBarBlurStrength);
        final IndicatorSeekBar SeekBarBlurArea = (IndicatorSeekBar) findViewById(R.id.SeekBarBlurArea);

        // Seekbar
        // blurPower holds progress + 5 (0 stays 0), so the bar takes it back without the 5.
        SeekBarBlurStrength.setProgress(Math.max(sharedPref.getInt("blurPower", 0) - 5, 0));
        // Every drag step stores blurPower and notifies the wallpaper; releasing the thumb sends
        // only theme_switcher.
        SeekBarBlurStrength.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {

                if (seekParams.progress == 0) {
                    sharedPrefEditor.putInt("blurPower", 0).apply();
                } else {
                    sharedPrefEditor.putInt("blurPower", seekParams.progress + 5).apply();
                }
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("blurPower");
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");

                // Cap rule from the blur side; active_color_filter 1 is the first filter. Example:
                // strength 10, filter 1, blur dragged to 2 (stored 7) sets the strength bar and
                // the stored strength to 7 and shows a toast. Blur at 0 never caps.
                if ( sharedPref.getInt("color_filter_strength", 0) > 7
                        && sharedPref.getInt("active_color_filter", 1) - 1 == 0
                        && seekParams.progress > 0 ) {

                    SeekBarColorFilterStrength.setProgress(7);
                    Toast.makeText(GeneralSettingsActivity.this, R.string.toast_blur_filter, Toast.LENGTH_SHORT).show();
                    sharedPrefEditor.putInt("color_filter_strength", 7).apply();
                    SeekBarColorFilterStrength.setProgress(7);
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
            }
        });

        // downRes is stored as the raw bar progress with no offset; 1 is both the read default and
        // the reset value.
        SeekBarBlurArea.setProgress(sharedPref.getInt("downRes", 1));
        SeekBarBlurArea.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {
                sharedPrefEditor.putInt("downRes", seekParams.progress).apply();
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("downRes");
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");

                // Same cap as the blur bar, but tested against the stored blurPower, since this
                // bar changes the blur area rather than its strength.
                if ( sharedPref.getInt("color_filter_strength", 0) > 7
                        && sharedPref.getInt("active_color_filter", 1) - 1 == 0
                        && sharedPref.getInt("blurPower", 0) > 0 ) {
                    SeekBarColorFilterStrength.setProgress(7);
                    sharedPrefEditor.putInt("color_filter_strength", 7).apply();
                    SeekBarColorFilterStrength.setProgress(7);
                    Toast.makeText(GeneralSettingsActivity.this, R.string.toast_blur_filter, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
            }
        });

        Resources res = Cache.getContext().getResources();
        // Filter names are indexed from 0 and the stored active_color_filter is one higher, so bar
        // progress p pairs with mColors[p] and a stored value of p+1.
        final String[] mColors = res.getStringArray(R.array.color_filter_colors);

        SeekBarColorFilterStrength.setProgress(sharedPref.getInt("color_filter_strength", 0));
        // While dragging, this bar only stores its value; the wallpaper hears of it only on
        // release, through theme_switcher.
        SeekBarColorFilterStrength.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {

                // Cap rule from the strength side. The bar's progress, capped or not, is stored
                // after this check.
                if ( sharedPref.getInt("active_color_filter", 1) - 1 == 0
                        && seekParams.progress > 7
                        && sharedPref.getInt("blurPower", 0) > 0 ) {
                    // Example: filter 1, blur on, strength dragged to 9: the bar snaps to 7, and
                    // the getProgress() below then stores 7 rather than 9.
                    SeekBarColorFilterStrength.setProgress(7);
                    Toast.makeText(GeneralSettingsActivity.this, R.string.toast_blur_filter, Toast.LENGTH_SHORT).show();
                }

                sharedPrefEditor.putInt("color_filter_strength", SeekBarColorFilterStrength.getProgress()).apply();
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
            }
        });

        // Turns the stored 1-based filter into a bar index and clamps it to the names array, so
        // mColors is never read out of range. A stored 0 gives -1, raised to 0. A stored value
        // past the array's end falls to the last name.
        int c_filter = sharedPref.getInt("active_color_filter", 1) - 1;

        if(c_filter < 0) {
            c_filter = 0;
        } else {
            if (c_filter >= mColors.length) {
                c_filter = mColors.length - 1;
            }
        }

        textView4.setText(mColors[c_filter]);
        SeekBarColorFilter.setProgress(c_filter);
        SeekBarColorFilter.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {
                // Stores the 1-based filter and its resolved color together, e.g. progress 2 saves
                // active_color_filter 3 and the cyan color from selectColor.
                sharedPrefEditor.putInt("active_color_filter", seekParams.progress + 1).apply();
                int new_color = selectColor(seekParams.progress + 1);
                sharedPrefEditor.putInt("color_filter", new_color).apply();
                textView4.setText(mColors[seekParams.progress]);
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("active_color_filter");
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("color_filter");
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");

                // Cap from the filter side: progress 0 is the first filter, so moving onto it with
                // blur on and strength above 7 drops strength to 7.
                if ( sharedPref.getInt("color_filter_strength", 0) > 7
                        && sharedPref.getInt("blurPower", 0) > 0
                        && seekParams.progress == 0 ) {
                    SeekBarColorFilterStrength.setProgress(7);
                    Toast.makeText(GeneralSettingsActivity.this, R.string.toast_blur_filter, Toast.LENGTH_SHORT).show();
                    sharedPrefEditor.putInt("color_filter_strength", 7).apply();
                    SeekBarColorFilterStrength.setProgress(7);
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
            }
        });

        // Check Radiobutton
        int wpEffect = sharedPref.getInt("colorFilter", 1);
        // colorFilter holds 1 to 5 for the five effect buttons; any other stored value leaves all
        // five unchecked.
        switch (wpEffect) {
            case 1:
                radiobutton1.setChecked(true);
                break;
            case 2:
                radiobutton2.setChecked(true);
                break;
            case 3:
                radiobutton3.setChecked(true);
                break;
            case 4:
                radiobutton4.setChecked(true);
                break;
            case 5:
                radiobutton5.setChecked(true);
                break;
            default: break;
        }

        int appTheme = sharedPref.getInt("app_theme", 2);
        // app_theme is 0 for light, 1 for dark and 2 for following the system (the default),
        // matching the night-mode listeners below.
        switch (appTheme) {
            case 0:
                radiobutton6.setChecked(true);
                break;
            case 1:
                radiobutton7.setChecked(true);
                break;
            case 2:
                radiobutton8.setChecked(true);
                break;
            default: break;
        }

        // Buttons 1 to 3 clear radioGroup2 and buttons 4 and 5 clear radioGroup1, so the five
        // effect choices spread over two groups act as one selection.
        radiobutton1.setOnClickListener(view -> {
            sharedPrefEditor.putInt("colorFilter", 1).apply();
            radioGroup2.check(-1);
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("colorFilter");
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
        });
        radiobutton2.setOnClickListener(view -> {
            sharedPrefEditor.putInt("colorFilter", 2).apply();
            radioGroup2.check(-1);
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("colorFilter");
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
        });
        radiobutton3.setOnClickListener(view -> {
            sharedPrefEditor.putInt("colorFilter", 3).apply();
            radioGroup2.check(-1);
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("colorFilter");
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
        });
        radiobutton4.setOnClickListener(view -> {
            sharedPrefEditor.putInt("colorFilter", 4).apply();
            radioGroup1.check(-1);
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("colorFilter");
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
        });
        radiobutton5.setOnClickListener(view -> {
            sharedPrefEditor.putInt("colorFilter", 5).apply();
            radioGroup1.check(-1);
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("colorFilter");
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
        });
        // Theme buttons only store app_theme and set the app-wide night mode; they send nothing to
        // the wallpaper.
        radiobutton6.setOnClickListener(view -> {
            sharedPrefEditor.putInt("app_theme", 0).apply();
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        });
        radiobutton7.setOnClickListener(view -> {
            sharedPrefEditor.putInt("app_theme", 1).apply();
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        });
        radiobutton8.setOnClickListener(view -> {
            sharedPrefEditor.putInt("app_theme", 2).apply();
            // Before Android 10 there is no system dark theme to follow, so the third choice
            // tracks battery saver instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            }
        });

        final Toolbar toolbar = findViewById(R.id.my_toolbar_quality_settings);
        toolbar.setTitle(R.string.gs_title);

        BarColors colors = new BarColors();

        // The dmc switch picks the bar colors: BarColors when on (default true), the fixed
        // default1 and default2 resources when off. Colors are chosen only here, so toggling the
        // switch shows the next time this screen is created.
        if (sharedPref.getBoolean("dmc", true)) {

            toolbar.setBackgroundColor(colors.colorAB());
            Log.d("System", "Toolbar color: " + colors.colorAB());

            setStatusBarColor(colors.colorSB());
            Log.d("System", "Status bar color: " + colors.colorSB());
        }

        if (!sharedPref.getBoolean("dmc", true)) {

            toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.default1));
            Log.d("System", "Toolbar color: " + ContextCompat.getColor(getApplicationContext(), R.color.default1));

            setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.default2));
            Log.d("System", "Status bar color: " + ContextCompat.getColor(getApplicationContext(), R.color.default2));
        }

        setSupportActionBar(toolbar);

        info.setOnClickListener(view -> {

            // The dialog is themed with CustomAlertDialog through a theme wrapper; its single
            // button just cancels it.
            AlertDialog.Builder alert = new AlertDialog.Builder( new androidx.appcompat.view.ContextThemeWrapper(GeneralSettingsActivity.this, R.style.CustomAlertDialog));
            alert.setTitle(R.string.info_tittle).setIcon(R.drawable.info).setMessage(R.string.info_text_general_settings).setNegativeButton(R.string.button_ok, (dialogInterface, which) -> dialogInterface.cancel());
            AlertDialog dialog = alert.create();
            dialog.show();
        });

        // Dynamic multi color
        boolean mc = sharedPref.getBoolean("dmc", true);

        dmc.setChecked(mc);
        // Only stores dmc; no wallpaper event is sent for this switch.
        dmc.setOnCheckedChangeListener((view, isChecked) -> {
            if (isChecked) {
                sharedPrefEditor.putBoolean("dmc", true).apply();
            } else {
                sharedPrefEditor.putBoolean("dmc", false).apply();
            }
        });

        // Reset to default
        reset.setOnClickListener(view -> {

            // Seek Bar
            SeekBarColorFilter.setProgress(0);
            // Bar progress 0 is stored as filter 1 together with selectColor(1), the black
            // resource, keeping the pair consistent as the filter listener does.
            sharedPrefEditor.putInt("active_color_filter", 1).apply();
            int default_color = selectColor(1);
            sharedPrefEditor.putInt("color_filter", default_color).apply();

            SeekBarColorFilterStrength.setProgress(0);
            sharedPrefEditor.putInt("color_filter_strength", 0).apply();

            SeekBarBlurStrength.setProgress(0);
            sharedPrefEditor.putInt("blurPower", 0).apply();

            SeekBarBlurArea.setProgress(1);
            sharedPrefEditor.putInt("downRes", 1).apply();

            // Switch
            dmc.setChecked(true);
            sharedPrefEditor.putBoolean("dmc", true).apply();
            sharedPrefEditor.putBoolean("gcm", true);
            sharedPrefEditor.putBoolean("acm", false);

            // Color Filter Radiogroup
            radiobutton1.setChecked(true);
            sharedPrefEditor.putInt("colorFilter", 1).apply();
            // setChecked does not fire the click listener, so the store and the clearing of
            // radioGroup2 are done here by hand.
            radioGroup2.check(-1);

            // App Theme Radiogroup
            radiobutton8.performClick();
            // performClick above runs radiobutton8's listener, so night mode is reset along with
            // the stored theme.
            sharedPrefEditor.putInt("app_theme", 2).apply();

            // Free 3D
            sharedPrefEditor.putInt("camera_delay", 7).apply();
            sharedPrefEditor.putInt("free3DAngle", 4).apply();
            // cameraModeT and cameraModeT1 through cameraModeT10 all return to 0.
            sharedPrefEditor.putInt("cameraModeT", 0).apply();
            sharedPrefEditor.putInt("cameraModeT1", 0).apply();
            sharedPrefEditor.putInt("cameraModeT2", 0).apply();
            sharedPrefEditor.putInt("cameraModeT3", 0).apply();
            sharedPrefEditor.putInt("cameraModeT4", 0).apply();
            sharedPrefEditor.putInt("cameraModeT5", 0).apply();
            sharedPrefEditor.putInt("cameraModeT6", 0).apply();
            sharedPrefEditor.putInt("cameraModeT7", 0).apply();
            sharedPrefEditor.putInt("cameraModeT8", 0).apply();
            sharedPrefEditor.putInt("cameraModeT9", 0).apply();
            sharedPrefEditor.putInt("cameraModeT10", 0).apply();

            // Screen Resolution & Anti Aliasing
            if (App.getScreenWidth() > 720) {
                // A screen width above 720 resets resolution to 1; 720 or less resets it to 2.
                sharedPrefEditor.putInt("resolution", 1).apply();
            } else {
                sharedPrefEditor.putInt("resolution", 2).apply();
            }
            sharedPrefEditor.putInt("anti_aliasing", 1).apply();

            sharedPrefEditor.putInt("xmin", -4).apply();
            sharedPrefEditor.putInt("xmax", 4).apply();
            sharedPrefEditor.putInt("ymin", -7).apply();
            sharedPrefEditor.putInt("ymax", 2).apply();

            // A single theme_switcher event covers every reset key, since no per-key events are
            // sent here.
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
            Toast.makeText(GeneralSettingsActivity.this, R.string.toast_reset, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Colors the status bar only on Lollipop and later. Translucent status is cleared and
     * system-bar backgrounds are enabled, as setStatusBarColor needs both to take effect.
     */
    private void setStatusBarColor(int color) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);

            Log.d("System", "Status bar color: " + color);
        }
    }

    /**
     * Maps a 1-based filter number from 1 to 10 to a color int resolved from resources, e.g. 3
     * gives cyan and 10 white; both the filter bar and reset store its result as color_filter.
     */
    private int selectColor(int num) {
        int selected_color;

        switch (num) {
            case 1:
                selected_color = ContextCompat.getColor(getApplicationContext(), R.color.black);
                break;
            case 2:
                selected_color = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
                break;
            case 3:
                selected_color = ContextCompat.getColor(getApplicationContext(), R.color.cyan);
                break;
            case 4:
                selected_color = ContextCompat.getColor(getApplicationContext(), R.color.color_gray);
                break;
            case 5:
                selected_color = ContextCompat.getColor(getApplicationContext(), R.color.color_green);
                break;
            case 6:
                selected_color = ContextCompat.getColor(getApplicationContext(), R.color.color_orange);
                break;
            case 7:
                selected_color = ContextCompat.getColor(getApplicationContext(), R.color.purple);
                break;
            case 8:
                selected_color = ContextCompat.getColor(getApplicationContext(), R.color.color_red);
                break;
            case 9:
                selected_color = ContextCompat.getColor(getApplicationContext(), R.color.color_yellow);
                break;
            case 10:
                selected_color = ContextCompat.getColor(getApplicationContext(), R.color.white);
                break;
            default: selected_color = 3;
        }
        return selected_color;
    }
}

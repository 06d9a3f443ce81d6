/*
 * Shows a dialog where a spinner picks one of ten wallpaper scenes, saves the choice to default
 * shared preferences and tells the Unity live wallpaper facade to reload. onCreateView restores
 * the spinner from ColorUtils slot 0. On each selection it runs wallpaperSelector, reloads colors
 * and swaps the child fragment in the fragment3 container between a color picker and a screenshot
 * view. onResume then sizes the dialog window through getWidth and getHeight and resizes that
 * container, all from display metrics and App screen values.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.AppBarLayout;
import com.lostpolygon.unity.livewallpaper.LiveWallpaperUnityFacade;

import java.util.Objects;

public class WallpaperSelectDialog extends DialogFragment {

    /**
     * Rebuilt on every spinner selection, because a committed transaction cannot be committed
     * again.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * The child fragment container, kept so onResume can give it a density-dependent height after
     * onCreateView has found it.
     */
    private View fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog window receives its content,
        // which is why it is done here before the view is returned.
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        View view = inflater.inflate(R.layout.wallpaper_select_dialog, container, false);

        final FragmentManager fragmentManager = getChildFragmentManager();
        fragment = view.findViewById(R.id.fragment3);

        Toolbar myToolbar = view.findViewById(R.id.my_toolbar);
        final Button buttonCloseDialog = view.findViewById(R.id.button);
        myToolbar.setTitle(R.string.scenes_summary);

        final Spinner spinner = view.findViewById(R.id.spinner1);

        // One instance is shared by the restore step below and the selection listener, so both
        // read and write spinner positions through the same helper.
        final ColorUtils colorUtils = new ColorUtils();


        // Slot 0 holds the last spinner position saved by wallpaperSelector; it is clamped into
        // the adapter's range, so with ten items a stored 12 becomes 9 and a stored -1 becomes 0.
        int pos = colorUtils.getSpinnerPosition(0);
        if (pos >= spinner.getAdapter().getCount()) {
            pos = (spinner.getAdapter().getCount() - 1);
        } else if (pos < 0) {
            pos = 0;
        }
        spinner.setSelection(pos);


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                // wallpaperSelector must run first, because it sets the static active scene that
                // the scene check below reads. Spinner position 0 maps to scene 3, so only that
                // item triggers color correction.
                wallpaperSelector(position, getActivity());
                colorUtils.getColorsFromDB();
                if (SettingsFragmentV2.getActiveScene() == 3) {
                    ColorCorrection();
                }

                // replace removes whatever fragment the previous selection put in fragment3; the
                // picker gets the tag ColorPickerFragment so it can be looked up by that name.
                fragmentTransaction = fragmentManager.beginTransaction();
                // Underscores in int literals are ignored by Java, so 1_9 is 19, 1_10 is 110, 4_10
                // is 410 and 10_10 is 1010. Only these theme numbers get the color picker; every
                // other theme gets a screenshot.
                if(colorUtils.getActiveTheme() == 1_9 || colorUtils.getActiveTheme() == 1_10 || colorUtils.getActiveTheme() == 2_8 || colorUtils.getActiveTheme() == 2_9 || colorUtils.getActiveTheme() == 3_8 || colorUtils.getActiveTheme() == 3_9 || colorUtils.getActiveTheme() == 4_9 || colorUtils.getActiveTheme() == 4_10 || colorUtils.getActiveTheme() == 5_8 || colorUtils.getActiveTheme() == 5_9 || colorUtils.getActiveTheme() == 6_9 || colorUtils.getActiveTheme() == 6_10 || colorUtils.getActiveTheme() == 7_8 || colorUtils.getActiveTheme() == 7_9 || colorUtils.getActiveTheme() == 8_8 || colorUtils.getActiveTheme() == 8_9 || colorUtils.getActiveTheme() == 9_9 || colorUtils.getActiveTheme() == 9_10 || colorUtils.getActiveTheme() == 10_9 || colorUtils.getActiveTheme() == 10_10) {
                    ColorController colorController = new ColorController();
                    fragmentTransaction.replace(R.id.fragment3, colorController, "ColorPickerFragment").commit();
                } else {
                    ScreenshotFragment screenshotFragment = new ScreenshotFragment();
                    fragmentTransaction.replace(R.id.fragment3, screenshotFragment).commit();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
        // Runs synchronously any transactions already committed on the child manager, instead of
        // waiting for the main thread to process them.
        fragmentManager.executePendingTransactions();

        BarColors barColors = new BarColors();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(requireActivity());

        // The dmc flag defaults to true, so themed bar colors from BarColors are used unless it
        // was explicitly turned off; the else-if below is simply the opposite case.
        if (sharedPref.getBoolean("dmc", true)) {
            myToolbar.setBackgroundColor(barColors.colorAB());
            setStatusBarColor(barColors.colorSB());
        } else if (!sharedPref.getBoolean("dmc", true)) {
            myToolbar.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.default1));
            setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.default2));
        }


        // cancel, unlike dismiss, also runs the dialog's cancel listener, the same path as the
        // touch outside enabled above.
        buttonCloseDialog.setOnClickListener(v -> getDialog().cancel());


        // Zero-size layout params collapse the toolbar when App.getdSize() is below 2 and the
        // density is under 2.5, in [3.0, 3.5) or at least 4.0; densities in [2.5, 3.0) and [3.5,
        // 4.0) keep it.
        if (App.getScreenDensity() < 2.5f && App.getdSize() < 2
                || App.getScreenDensity() >= 3.0f && App.getScreenDensity() < 3.5f && App.getdSize() < 2
                || App.getScreenDensity() >= 4.0f && App.getdSize() < 2) {
            myToolbar.setLayoutParams(new AppBarLayout.LayoutParams(0, 0));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        DisplayMetrics metrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // Width in inches uses the horizontal dpi and height the vertical one. For example,
        // 1080x2340 at 400 dpi gives 2.7 and 5.85 inches, so screenInches is about 6.44.
        double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
        double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);

        double screenInches = Math.sqrt(x + y);
        // For 1080x2340 this ratio is about 2.17; ratios below 2, above 2 and exactly 2 choose
        // different sizes in the checks below.
        float heightWidthRatio = (float) metrics.heightPixels / (float) metrics.widthPixels;


        // Window width and height are in pixels, computed by getWidth and getHeight from the real
        // display size, which includes the system bar areas.
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setLayout(getWidth(metrics.widthPixels, screenInches, metrics.density, heightWidthRatio), getHeight(metrics.density, screenInches, heightWidthRatio));
        Objects.requireNonNull(getDialog().getWindow()).setGravity(Gravity.CENTER);


        // These checks are separate ifs, not else-ifs, so when several match, the last matching
        // one's params win. Heights are dp values scaled by density: with density 2.625 and ratio
        // 1.78 this first block gives round(2.625 * 465) = 1221 pixels. A ratio of exactly 2
        // matches neither of the first two blocks.
        if (metrics.density >= 2.5 && metrics.density < 2.7 && heightWidthRatio < 2 || metrics.density >= 4 && heightWidthRatio > 2) {
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.round(metrics.density * 465)
            );

            // setMargins takes raw pixels, so this 8-pixel top margin does not scale with density
            // the way the height does.
            param.setMargins(0,8, 0, 0);
            fragment.setLayoutParams(param);
        }

        if (metrics.density < 3.1 && metrics.density > 2.7 && heightWidthRatio < 2 || metrics.density >= 4 && heightWidthRatio < 2) {
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.round(metrics.density * 445)
            );

            param.setMargins(0,8, 0, 0);
            fragment.setLayoutParams(param);
        }

        if (metrics.density < 2.5 && metrics.density >= 2 && heightWidthRatio < 2) {
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.round(metrics.density * 445)
            );

            param.setMargins(0,8, 0, 0);
            fragment.setLayoutParams(param);
        }

        // From here the checks use App's stored density and size rather than the live metrics, but
        // the height is still scaled by metrics.density.
        if (App.getScreenDensity() >= 3.5 && App.getScreenDensity() < 4 && App.getdSize() < 2) {
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.round(metrics.density * 477)
            );

            param.setMargins(0,8, 0, 0);
            fragment.setLayoutParams(param);
        }

        if (App.getScreenDensity() >= 3.5 && App.getScreenDensity() < 4 && App.getdSize() == 2) {
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.round(metrics.density * 480)
            );

            param.setMargins(0,8, 0, 0);
            fragment.setLayoutParams(param);
        }

        if (App.getScreenDensity() >= 3 && App.getScreenDensity() < 3.5 && App.getdSize() >= 2) {
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.round(metrics.density * 463)
            );

            param.setMargins(0,8, 0, 0);
            fragment.setLayoutParams(param);
        }


        if (App.getScreenDensity() >= 2.5 && App.getScreenDensity() < 3 && App.getdSize() >= 2) {
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.round(metrics.density * 470)
            );

            param.setMargins(0,8, 0, 0);
            fragment.setLayoutParams(param);
        }
    }

    /**
     * Clearing the translucent flag and adding the system-bar-background flag are both needed for
     * setStatusBarColor to take effect; before Lollipop this method does nothing.
     */
    private void setStatusBarColor(int color) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Dialog dialog = Objects.requireNonNull(getDialog());
            Window window = Objects.requireNonNull(dialog.getWindow());
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }


    /**
     * Returns a percentage of the window width. It is 95 by default and 100 on some screens under
     * 6.9 inches. On larger screens it is 50 or 40, depending on whether the ratio exceeds 1.5.
     */
    private int getWidth(int windowWidth, double screenInches, float density, float heightWidthRatio) {
        float setPercent = 95;

        if (screenInches < 6.9) {
            if (heightWidthRatio <= 2){
                // Screens with ratio at most 2 get full width when density is above 2 and below
                // 3.1, or below 2 with App.getdSize() under 2; density exactly 2 stays at 95.
                if (density < 3.1 && density >= 2.5 || density < 2.5 && density > 2) {
                    setPercent = 100;
                } else if (density < 2 && App.getdSize() < 2) {
                    setPercent = 100;
                }
            } else if (density >= 4 && App.getdSize() > 2) {
                setPercent = 100;
            }
        } else {
            setPercent = heightWidthRatio > 1.5f ? 50 : 40;
        }

       // The width is divided by 100 in integer math before multiplying, so the remainder is
       // dropped: 1080 pixels at 100 percent gives 10 * 100 = 1000, and at 95 gives 950.
       return (windowWidth / 100) * (int) setPercent;
    }


    /**
     * Returns a pixel height: a dp value chosen by density and ratio, scaled by density and
     * rounded, or 670 dp when no branch matches. The first matching branch wins; density 2.625
     * with ratio 2.17 falls to the 665 dp branch, giving round(1745.6) = 1746. Density exactly 2.5
     * matches no branch and keeps 670.
     */
    private int getHeight(float density, double screenInches, float heightWidthRatio) {

        int result = Math.round(670 * density);

        // The first test also catches any screen of 6.9 inches or more with density below 1.6.
        if (density >= 3.5 && density < 4 && heightWidthRatio < 2 || density < 1.6 && screenInches >= 6.9) {
            result = Math.round(density * 665);
        } else if (density >= 4 && heightWidthRatio < 2) {
            result = Math.round(density * 575);
        } else if(density >= 4 && heightWidthRatio > 2) {
            result = Math.round(density * 655);
        } else if (density >= 3.5 && density < 4 && heightWidthRatio > 2) {
            result = Math.round(density * 690);
        } else if (density >= 3.5 && density < 4 && heightWidthRatio == 2){
            result = Math.round(density * 675);
        } else if (density < 3.5 && density >= 3 && heightWidthRatio >= 2) {
            result = Math.round(density * 649);
        } else if (density < 3.5 && density >= 3 && heightWidthRatio < 2) {
            result = Math.round(density * 575);
        } else if (density < 3 && density > 2.5 && heightWidthRatio < 2){
            result = Math.round(density * 660);
        } else if (density < 3 && density > 2.5 && heightWidthRatio >= 2) {
            result = Math.round(density * 665);
        } else if (density < 2.5 && density >= 2 && heightWidthRatio < 2) {
            result = Math.round(density * 576);
        } else if (density < 2.5 && density >= 2 && heightWidthRatio >= 2) {
            result = Math.round(density * 575);
        } else if (density >= 1.6 && density < 2 && heightWidthRatio > 2) {
            result = Math.round(density * 690);
        } else if (density >= 1.6 && density < 2 && heightWidthRatio < 2) {
            result = Math.round(density * 630);
        }
        return result;
    }

    /**
     * Saves lightCorrection(0, null) as colorCorrection; apply updates the in-memory preferences
     * at once, so the facade notifications that follow already see the new value.
     */
    private void ColorCorrection(){
        ColorUtils colorUtils = new ColorUtils();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        SharedPreferences.Editor sharedEditor = sharedPref.edit();
        sharedEditor.putInt("colorCorrection", colorUtils.lightCorrection(0,null)).apply();
        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("colorCorrection");
        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
    }

    /**
     * Maps spinner position to a scene: 0 to 3, 1 to 7, 2 to 2, 3 to 4, 4 to 5, 5 to 6, 6 to 1,
     * and 7, 8, 9 to 8, 9, 10. Each case sets the static active scene, saves activeScene and
     * scenes_selection, and sets the theme number from that scene's saved spinner position. It
     * also copies a camera mode into cameraMode. A position outside 0 to 9 changes nothing, but
     * the facade is still notified and the position is still saved.
     */
    public void wallpaperSelector(Integer position, Context mContext) {
        ColorUtils colorUtils = new ColorUtils();
        SharedPreferences wallpaper = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = wallpaper.edit();


        switch (position) {
            case 0:
                SettingsFragmentV2.setActiveScene(3);
                editor.putInt("activeScene", 3).apply();
                // Scene 3 reorders themes: saved position 0 becomes theme 3, positions 1 and 2
                // keep their number, and higher ones shift by one, so position 4 gives theme 5.
                if (colorUtils.getSpinnerPosition(3) == 0) {
                    ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(3) + 3);
                } else if (colorUtils.getSpinnerPosition(3) == 1 || colorUtils.getSpinnerPosition(3) == 2) {
                    ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(3));
                } else {
                    ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(3) + 1);
                }
                editor.putString("scenes_selection", "Scene 3").apply();

                // With gcm on, which is the default, every scene shares the cameraModeT value;
                // otherwise the scene's own cameraModeT3 value is used. The other cases follow the
                // same rule with their own key.
                if (wallpaper.getBoolean("gcm", true)) {
                    editor.putInt("cameraMode", wallpaper.getInt("cameraModeT", 0)).apply();
                } else {
                    editor.putInt("cameraMode", wallpaper.getInt("cameraModeT3", 0)).apply();
                }
                break;
            case 1:
                SettingsFragmentV2.setActiveScene(7);
                editor.putInt("activeScene", 7).apply();
                // Scene 7 swaps the first two themes: position 0 gives theme 2 and position 1
                // gives theme 1; later positions add one, as in most other scenes.
                if (colorUtils.getSpinnerPosition(7) == 0){
                    ColorUtils.setThemeNumber(2);
                } else if (colorUtils.getSpinnerPosition(7) == 1) {
                    ColorUtils.setThemeNumber(1);
                } else {
                    ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(7) + 1);
                }
                editor.putString("scenes_selection", "Scene 7").apply();

                if (wallpaper.getBoolean("gcm", true)) {
                    editor.putInt("cameraMode", wallpaper.getInt("cameraModeT", 0)).apply();
                } else {
                    editor.putInt("cameraMode", wallpaper.getInt("cameraModeT7", 0)).apply();
                }
                break;
            case 2:
                SettingsFragmentV2.setActiveScene(2);
                editor.putInt("activeScene", 2).apply();
                ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(2) + 1);
                editor.putString("scenes_selection", "Scene 2").apply();
                if (wallpaper.getBoolean("gcm", true)) {
                    editor.putInt("cameraMode", wallpaper.getInt("cameraModeT", 0)).apply();
                } else {
                    editor.putInt("cameraMode", wallpaper.getInt("cameraModeT2", 0)).apply();
                }
                break;
            case 3:
                SettingsFragmentV2.setActiveScene(4);
                editor.putInt("activeScene", 4).apply();
                ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(4) + 1);
                editor.putString("scenes_selection", "Scene 4").apply();
                if (wallpaper.getBoolean("gcm", true)) {
                    editor.putInt("cameraMode", wallpaper.getInt("cameraModeT", 0)).apply();
                } else {
                    editor.putInt("cameraMode", wallpaper.getInt("cameraModeT4", 0)).apply();
                }
                break;
            case 4:
                SettingsFragmentV2.setActiveScene(5);
                editor.putInt("activeScene", 5).apply();
                ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(5) + 1);
                editor.putString("scenes_selection", "Scene 5").apply();
                if (wallpaper.getBoolean("gcm", true)) {
                    editor.putInt("cameraMode", wallpaper.getInt("cameraModeT", 0)).apply();
                } else {
                    editor.putInt("cameraMode", wallpaper.getInt("cameraModeT5", 0)).apply();
                }
                break;
            case 5:
                SettingsFragmentV2.setActiveScene(6);
                editor.putInt("activeScene", 6).apply();
                ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(6) + 1);
                editor.putString("scenes_selection", "Scene 6").apply();
                if (wallpaper.getBoolean("gcm", true)) {
                    editor.putInt("cameraMode", wallpaper.getInt("cameraModeT", 0)).apply();
                } else {
                    editor.putInt("cameraMode", wallpaper.getInt("cameraModeT6", 0)).apply();
                }
                break;
            case 6:
                SettingsFragmentV2.setActiveScene(1);
                editor.putInt("activeScene", 1).apply();
                ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(1) + 1);
                editor.putString("scenes_selection", "Scene 1").apply();
                if (wallpaper.getBoolean("gcm", true)) {
                    editor.putInt("cameraMode", wallpaper.getInt("cameraModeT", 0)).apply();
                } else {
                    editor.putInt("cameraMode", wallpaper.getInt("cameraModeT1", 0)).apply();
                }
                break;
            case 7:
                SettingsFragmentV2.setActiveScene(8);
                editor.putInt("activeScene", 8).apply();
                ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(8) + 1);
                editor.putString("scenes_selection", "Scene 8").apply();
                if (wallpaper.getBoolean("gcm", true)) {
                    editor.putInt("cameraMode", wallpaper.getInt("cameraModeT", 0)).apply();
                } else {
                    editor.putInt("cameraMode", wallpaper.getInt("cameraModeT8", 0)).apply();
                }
                break;
            case 8:
                SettingsFragmentV2.setActiveScene(9);
                editor.putInt("activeScene", 9).apply();
                ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(9) + 1);
                editor.putString("scenes_selection", "Scene 9").apply();
                if (wallpaper.getBoolean("gcm", true)) {
                    editor.putInt("cameraMode", wallpaper.getInt("cameraModeT", 0)).apply();
                } else {
                    editor.putInt("cameraMode", wallpaper.getInt("cameraModeT9", 0)).apply();
                }
                break;
            case 9:
                SettingsFragmentV2.setActiveScene(10);
                editor.putInt("activeScene", 10).apply();
                ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(10) + 1);
                editor.putString("scenes_selection", "Scene 10").apply();
                if (wallpaper.getBoolean("gcm", true)) {
                    editor.putInt("cameraMode", wallpaper.getInt("cameraModeT", 0)).apply();
                } else {
                    editor.putInt("cameraMode", wallpaper.getInt("cameraModeT10", 0)).apply();
                }
                break;
        }


        // The wallpaper is told to reload camera mode and theme only after the preferences are
        // written. Saving the position to slot 0 is what onCreateView reads back the next time the
        // dialog opens.
        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("cameraMode");
        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
        colorUtils.setSpinnerPosition(0, position);
    }
}

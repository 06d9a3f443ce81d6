/*
 * Main settings screen. It inflates a menu of table rows, colours the toolbar and status bar, and
 * opens dialogs or activities when rows are tapped. During setup it reads the default shared
 * preferences, reloads the static active scene and calls wallpaperSelector with the stored
 * wallpaper position. That call picks the scene name, theme number and camera mode, then reloads
 * colours. The Apply row opens the system live-wallpaper chooser for LiveWallpaperService, and
 * onActivityResult closes the host activity when that request is cancelled. Dialogs are shown
 * through the activity's support fragment manager.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableRow;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import java.util.Objects;

public class SettingsFragmentV2 extends Fragment {

    /**
     * Loaded in onActivityCreated. wallpaperSelector reads and writes through it, so that method
     * must not run before setup.
     */
    private SharedPreferences mDefaultPreferences;
    private FragmentManager fragmentManager;
    /**
     * Because it is static, one value is shared by every instance and can be read through
     * getActiveScene without an instance. It is reloaded from "activeScene" on each setup and
     * defaults to 3.
     */
    private static int activeScene;

    public SettingsFragmentV2() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.preferencev2, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDefaultPreferences = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        activeScene = mDefaultPreferences.getInt("activeScene", 3);
        // One ColorUtils instance is shared by the initial wallpaperSelector call and the
        // Wallpaper row's click handler.
        final ColorUtils colorUtils = new ColorUtils();

        Toolbar toolbar = (Toolbar) requireView().findViewById(R.id.my_toolbar_quality_settings);
        TableRow buttonWallpaper = (TableRow) getView().findViewById(R.id.button_wallpaper);
        TableRow buttonThemes = (TableRow) getView().findViewById(R.id.button_themes);
        TableRow buttonGeneralSettings = (TableRow) getView().findViewById(R.id.button_general_settings);
        TableRow button3D = (TableRow) getView().findViewById(R.id.button_3d);
        TableRow buttonQuality = (TableRow) getView().findViewById(R.id.button_quality);
        TableRow buttonApply = (TableRow) getView().findViewById(R.id.button_apply);
        TableRow buttonRate = (TableRow) getView().findViewById(R.id.button_rate);
        TableRow buttonAbout = (TableRow) getView().findViewById(R.id.button_about);

        ImageView imageView10 = (ImageView) getView().findViewById(R.id.imageView10);
        ImageView imageView11 = (ImageView) getView().findViewById(R.id.imageView11);
        ImageView imageView12 = (ImageView) getView().findViewById(R.id.imageView12);
        ImageView imageView14 = (ImageView) getView().findViewById(R.id.imageView14);
        ImageView imageView15 = (ImageView) getView().findViewById(R.id.imageView15);
        ImageView imageView16 = (ImageView) getView().findViewById(R.id.imageView16);
        ImageView imageView17 = (ImageView) getView().findViewById(R.id.imageView17);
        ImageView imageView18 = (ImageView) getView().findViewById(R.id.imageView18);
        // Only the night setting swaps all eight icon backgrounds to icon_background_dark. In day
        // mode or an undefined mode the layout's own drawables stay.
        switch (requireActivity().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                imageView10.setImageDrawable(requireActivity().getDrawable(R.drawable.icon_background_dark));
                imageView12.setImageDrawable(requireActivity().getDrawable(R.drawable.icon_background_dark));
                imageView11.setImageDrawable(requireActivity().getDrawable(R.drawable.icon_background_dark));
                imageView14.setImageDrawable(requireActivity().getDrawable(R.drawable.icon_background_dark));
                imageView15.setImageDrawable(requireActivity().getDrawable(R.drawable.icon_background_dark));
                imageView16.setImageDrawable(requireActivity().getDrawable(R.drawable.icon_background_dark));
                imageView17.setImageDrawable(requireActivity().getDrawable(R.drawable.icon_background_dark));
                imageView18.setImageDrawable(requireActivity().getDrawable(R.drawable.icon_background_dark));
                break;
        }

        toolbar.setTitle("Color Blocks Live Wallpaper");
        final BarColors barColors = new BarColors();
        // The dialogs opened from the rows below use the activity's support fragment manager
        // rather than a child manager.
        fragmentManager = requireActivity().getSupportFragmentManager();

        // Spinner slot 0 holds the chosen wallpaper. Applying it on every setup keeps the theme
        // number, scene name and camera mode in line with that choice.
        wallpaperSelector(colorUtils.getSpinnerPosition(0), colorUtils);

        // "dmc" defaults to true, so the BarColors values are used unless the preference is stored
        // as false. In that case the fixed resource colours default1 (toolbar) and default2
        // (status bar) are used.
        if (mDefaultPreferences.getBoolean("dmc", true)) {
            toolbar.setBackgroundColor(barColors.colorAB());
            Log.d("System", "Toolbar color: " + barColors.colorAB());
            setStatusBarColor(barColors.colorSB());
            Log.d("System", "Status bar color: " + barColors.colorSB());
        } else if (!mDefaultPreferences.getBoolean("dmc", true)) {
            toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.default1));
            Log.d("System", "Toolbar color: " + ContextCompat.getColor(getActivity(), R.color.default1));
            setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.default2));
            Log.d("System", "Status bar color: " + ContextCompat.getColor(getActivity(), R.color.default2));
        }

        buttonWallpaper.setOnClickListener(view -> {
            WallpaperSelectDialog wallpaperSelectDialog = new WallpaperSelectDialog();
            // The dialog gets the current wallpaper position and the activity before it is shown,
            // so it opens on the stored choice.
            wallpaperSelectDialog.wallpaperSelector(colorUtils.getSpinnerPosition(0), getActivity());
            // The tags "3", "1" and "dialogQuality" register each dialog with the fragment manager
            // under that name.
            wallpaperSelectDialog.show(fragmentManager, "3");
        });

        buttonThemes.setOnClickListener(view -> {
            ThemeSettingsDialog themeSettingsDialog = new ThemeSettingsDialog();
            themeSettingsDialog.show(fragmentManager, "1");
        });

        buttonGeneralSettings.setOnClickListener(view -> {
            Intent settings = new Intent(getActivity(), GeneralSettingsActivity.class);
            startActivity(settings);
        });

        button3D.setOnClickListener(view -> {
            Intent settings = new Intent(getActivity(), CameraSettingsActivity.class);
            startActivity(settings);
        });

        buttonQuality.setOnClickListener(view -> {
            QualitySettingsDialog qualitySettingsDialog = new QualitySettingsDialog();
            qualitySettingsDialog.show(fragmentManager, "dialogQuality");
        });

        buttonApply.setOnClickListener(view -> {
            // The extra names LiveWallpaperService as the component the system chooser should
            // preview and set.
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(getActivity(), LiveWallpaperService.class));
            WallpaperManager myWallpaperManager = (WallpaperManager) getActivity().getSystemService(Context.WALLPAPER_SERVICE);
            // This turns a missing wallpaper service into an immediate NullPointerException before
            // getWallpaperInfo is called.
            Objects.requireNonNull(myWallpaperManager);
            WallpaperInfo info = myWallpaperManager.getWallpaperInfo();
            // If this service is already the active live wallpaper, the chooser is started without
            // waiting for a result. Otherwise, including when getWallpaperInfo returns null
            // because no live wallpaper is set, request code 1 is used so that cancelling can be
            // handled in onActivityResult.
            if (info != null) {
                if (info.getComponent().equals(new ComponentName(getActivity(), LiveWallpaperService.class)))
                    startActivity(intent);
                else
                    startActivityForResult(intent, 1);
            } else {
                startActivityForResult(intent, 1);
            }
        });

        buttonRate.setOnClickListener(view -> {
            // The store listing opens in whichever app handles ACTION_VIEW for that URI.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.WelraTia.ColorBlocksLiveWallpaperPro"));
            startActivity(intent);
        });

        buttonAbout.setOnClickListener(view -> {
            Intent about = new Intent(getActivity(), About.class);
            startActivity(about);
        });
    }

    /**
     * Status bar colouring exists only from API 21, so older versions skip this. The translucent
     * flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added because the window paints the
     * colour passed to setStatusBarColor only when it draws the system bar background itself.
     */
    private void setStatusBarColor(int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = requireActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 1, used by the Apply row, is handled. A cancelled chooser finishes the
        // host activity, and every other result is ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_CANCELED) {
                requireActivity().finish();
            }
        }
    }

    /**
     * Static accessor for the shared scene value; it returns whatever the latest setup or
     * setActiveScene call stored.
     */
    public static int getActiveScene() {
        return activeScene;
    }

    /**
     * This changes only the in-memory static field. It does not write "activeScene" to
     * preferences, so the next setup reloads the stored value over it.
     */
    public static void setActiveScene(int activeScene) {
        SettingsFragmentV2.activeScene = activeScene;
    }

    /**
     * Maps a wallpaper position to a scene: 0 to Scene 3, 1 to Scene 7, 2 to Scene 2, 3 to 5 to
     * Scenes 4 to 6, 6 to Scene 1, and 7 to 9 to Scenes 8 to 10. The theme comes from that scene's
     * own spinner slot. A position outside 0 to 9 writes nothing but still reloads colours, and a
     * null position throws NullPointerException when the switch unboxes it.
     */
    private void wallpaperSelector(Integer position, ColorUtils colorUtils) {
        SharedPreferences.Editor edit = mDefaultPreferences.edit();
        switch (position) {
            case 0:
                // Scene 3 uses its own mapping: position 0 gives theme 3, positions 1 and 2 keep
                // their value, and 3 or more add one, so 3 gives 4.
                if (colorUtils.getSpinnerPosition(3) == 0)
                    ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(3) + 3);
                else if (colorUtils.getSpinnerPosition(3) == 1 || colorUtils.getSpinnerPosition(3) == 2)
                    ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(3));
                else
                    ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(3) + 1);
                // The string and the camera mode are applied separately through the same editor.
                // apply updates memory at once and writes to disk in the background.
                edit.putString("scenes_selection", "Scene 3").apply();
                // "gcm" defaults to true, which selects the shared camera mode "cameraModeT". When
                // it is false, the scene's own "cameraModeT3" is used. Both default to 0.
                if (mDefaultPreferences.getBoolean("gcm", true))
                    edit.putInt("cameraMode", mDefaultPreferences.getInt("cameraModeT", 0)).apply();
                else
                    edit.putInt("cameraMode", mDefaultPreferences.getInt("cameraModeT3", 0)).apply();
                break;
            case 1:
                // Scene 7 swaps its first two entries: position 0 gives theme 2, position 1 gives
                // theme 1, and later positions add one, so 4 gives 5.
                if (colorUtils.getSpinnerPosition(7) == 0)
                    ColorUtils.setThemeNumber(2);
                else if (colorUtils.getSpinnerPosition(7) == 1)
                    ColorUtils.setThemeNumber(1);
                else
                    ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(7) + 1);
                edit.putString("scenes_selection", "Scene 7").apply();
                if (mDefaultPreferences.getBoolean("gcm", true))
                    edit.putInt("cameraMode", mDefaultPreferences.getInt("cameraModeT", 0)).apply();
                else
                    edit.putInt("cameraMode", mDefaultPreferences.getInt("cameraModeT7", 0)).apply();
                break;
            case 2:
                // The remaining scenes use plain position + 1 from their own slot, so slot 2 at
                // position 0 gives theme 1.
                ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(2) + 1);
                edit.putString("scenes_selection", "Scene 2").apply();
                if (mDefaultPreferences.getBoolean("gcm", true))
                    edit.putInt("cameraMode", mDefaultPreferences.getInt("cameraModeT", 0)).apply();
                else
                    edit.putInt("cameraMode", mDefaultPreferences.getInt("cameraModeT2", 0)).apply();
                break;
            case 3:
                ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(4) + 1);
                edit.putString("scenes_selection", "Scene 4").apply();
                if (mDefaultPreferences.getBoolean("gcm", true))
                    edit.putInt("cameraMode", mDefaultPreferences.getInt("cameraModeT", 0)).apply();
                else
                    edit.putInt("cameraMode", mDefaultPreferences.getInt("cameraModeT4", 0)).apply();
                break;
            case 4:
                ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(5) + 1);
                edit.putString("scenes_selection", "Scene 5").apply();
                if (mDefaultPreferences.getBoolean("gcm", true))
                    edit.putInt("cameraMode", mDefaultPreferences.getInt("cameraModeT", 0)).apply();
                else
                    edit.putInt("cameraMode", mDefaultPreferences.getInt("cameraModeT5", 0)).apply();
                break;
            case 5:
                ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(6) + 1);
                edit.putString("scenes_selection", "Scene 6").apply();
                if (mDefaultPreferences.getBoolean("gcm", true))
                    edit.putInt("cameraMode", mDefaultPreferences.getInt("cameraModeT", 0)).apply();
                else
                    edit.putInt("cameraMode", mDefaultPreferences.getInt("cameraModeT6", 0)).apply();
                break;
            case 6:
                // Position 6 maps to Scene 1 and slot 1, so the wallpaper order does not follow
                // scene numbering.
                ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(1) + 1);
                edit.putString("scenes_selection", "Scene 1").apply();
                if (mDefaultPreferences.getBoolean("gcm", true))
                    edit.putInt("cameraMode", mDefaultPreferences.getInt("cameraModeT", 0)).apply();
                else
                    edit.putInt("cameraMode", mDefaultPreferences.getInt("cameraModeT1", 0)).apply();
                break;
            case 7:
                ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(8) + 1);
                edit.putString("scenes_selection", "Scene 8").apply();
                if (mDefaultPreferences.getBoolean("gcm", true))
                    edit.putInt("cameraMode", mDefaultPreferences.getInt("cameraModeT", 0)).apply();
                else
                    edit.putInt("cameraMode", mDefaultPreferences.getInt("cameraModeT8", 0)).apply();
                break;
            case 8:
                ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(9) + 1);
                edit.putString("scenes_selection", "Scene 9").apply();
                if (mDefaultPreferences.getBoolean("gcm", true))
                    edit.putInt("cameraMode", mDefaultPreferences.getInt("cameraModeT", 0)).apply();
                else
                    edit.putInt("cameraMode", mDefaultPreferences.getInt("cameraModeT9", 0)).apply();
                break;
            case 9:
                ColorUtils.setThemeNumber(colorUtils.getSpinnerPosition(10) + 1);
                edit.putString("scenes_selection", "Scene 10").apply();
                if (mDefaultPreferences.getBoolean("gcm", true))
                    edit.putInt("cameraMode", mDefaultPreferences.getInt("cameraModeT", 0)).apply();
                else
                    edit.putInt("cameraMode", mDefaultPreferences.getInt("cameraModeT10", 0)).apply();
                break;
        }
        // This runs after the switch in every case, including unmatched positions, so colours are
        // reloaded after any theme number change above.
        colorUtils.getColorsFromDB();
    }
}

/*
 * Shows a preview of the wallpaper scene saved under "scenes_selection" in the default shared
 * preferences, inside a dialog with a colored toolbar and a close button, and sizes that dialog to
 * the device screen. onCreateView inflates the layout, puts the chosen scene fragment into the
 * child fragment manager through wallpaperSelector, and colors the toolbar and status bar.
 * onResume runs after that: it reads the real display metrics, passes diagonal, density and aspect
 * ratio to getWidth and getHeight for the window size, then resizes the preview frame for some
 * density bands. Two fields carry state between steps: the transaction begun in onCreateView and
 * committed in wallpaperSelector, and the preview view that onResume resizes.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.AppBarLayout;

import java.util.Objects;

public class ThemeSettingsDialog extends androidx.fragment.app.DialogFragment {
    /**
     * Begun in onCreateView and committed once by wallpaperSelector, so it must exist before that
     * call. A transaction can be committed only once.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * The preview container found in onCreateView; onResume replaces its layout params, so it
     * relies on onCreateView having run first.
     */
    private View fragment;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState
    ) {
        // requestFeature is only accepted before the window's content is set, which is why it
        // comes first here.
        Objects.requireNonNull(getDialog()).getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        final View view = inflater.inflate(R.layout.theme_controller, container, false);

        FragmentManager fm = getChildFragmentManager();
        fragmentTransaction = fm.beginTransaction();
        // Falls back to "Scene 3" when nothing is stored; a value matching no case in
        // wallpaperSelector adds no scene fragment.
        String wallpaperSelected = PreferenceManager.getDefaultSharedPreferences(requireActivity()).getString("scenes_selection", "Scene 3");
        wallpaperSelector(wallpaperSelected);
        Log.d("String", wallpaperSelected);
        // Runs the commit from wallpaperSelector now instead of leaving it queued on the main
        // thread.
        fm.executePendingTransactions();

           fragment = view.findViewById(R.id.fragment2);
        Toolbar toolbar = view.findViewById(R.id.my_toolbar);
        Button button = view.findViewById(R.id.button);

        toolbar.setTitle(R.string.choose_theme);

        BarColors barColors = new BarColors();
        SharedPreferences checkUserAccent = PreferenceManager.getDefaultSharedPreferences(requireActivity());

        // "dmc" defaults to true, so without a saved choice the colors come from BarColors; the
        // else branch is the exact opposite case.
        if (checkUserAccent.getBoolean("dmc", true)) {
            toolbar.setBackgroundColor(barColors.colorAB());
            setStatusBarColor(barColors.colorSB());
        } else if (!checkUserAccent.getBoolean("dmc", true)) {
            toolbar.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.default1));
            setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.default2));
        }

        // The close button cancels the dialog, the same outcome as tapping outside it.
        button.setOnClickListener(v -> getDialog().cancel());


        // Collapse the toolbar on certain density and screen size combinations
        if (
                App.getScreenDensity() < 2.5f && App.getdSize() < 2.00
        ||
                App.getScreenDensity() >= 3.00 && App.getScreenDensity() < 3.50 && App.getdSize() < 2.00
        ||

                App.getScreenDensity() >= 4.00f && App.getdSize() < 2.00
        ) {

            // Zero width and height leave the toolbar no room. These tests read App's stored
            // density and getdSize, not the metrics measured in onResume.
            toolbar.setLayoutParams(new AppBarLayout.LayoutParams(0, 0));
        }

        return view;
    }


    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics counts the whole display, including system bar areas; it needs API 17,
        // hence the NewApi suppression.
        requireActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        float density = dm.density;

        // Screen diagonal in inches by Pythagoras. For example, 1080x2340 px at 400 dpi gives 2.7
        // and 5.85, so about 6.44 inches.
        double x = Math.pow(dm.widthPixels/dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels/dm.ydpi, 2);
        double diagonalInches = Math.sqrt(x + y);

        // Height over width, so a 1080x2340 portrait screen gives about 2.17, and tall screens
        // score above 2.
        float ratio = (float) dm.heightPixels / dm.widthPixels;

        // Both sizes are in pixels; the dialog window is resized on every resume with freshly
        // measured metrics.
        Objects.requireNonNull(getDialog()).getWindow().setLayout(
                getWidth(dm.widthPixels, diagonalInches, density, ratio),
                getHeight(density, diagonalInches, ratio));
        getDialog().getWindow().setGravity(Gravity.CENTER);


        // Adjust the scene preview height for specific density and aspect ratio ranges
        if (
                (density >= 2.5f && density < 2.7 && ratio < 2.0f) ||
                        (density >= 4.0f && ratio > 2.0f)) {

           // 465 dp converted to pixels; at density 2.625 this is 465 * 2.625 = 1220.6, rounded to
           // 1221 px. The blocks below are not exclusive, and each one that matches replaces the
           // params, so the last match wins.
           FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            Math.round(465.0f * density)
                    );

            // The 8 top margin is raw pixels, not scaled by density.
            params.setMargins(0, 8, 0, 0);
            fragment.setLayoutParams(params);
        }

        // Density exactly 2.7 with ratio under 2 matches neither this block nor the one above.
        if ((density < 3.1 && density > 2.7 && ratio < 2.0f) ||
                (density >= 4.0f && ratio < 2.0f)) {
          FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            Math.round(445.0f * density)
                    );

            params.setMargins(0, 8, 0, 0);
            fragment.setLayoutParams(params);
        }

        if (density < 2.5f && density >= 2.0f && ratio < 2.0f) {
          FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            Math.round(445.0f * density)
                    );

            params.setMargins(0, 8, 0, 0);
            fragment.setLayoutParams(params);
        }

        if (
                App.getScreenDensity() >= 3.5f && App.getScreenDensity() < 4.00f && App.getdSize() < 2.00) {

           FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            Math.round(477.0f * density)
                    );

            params.setMargins(0, 8, 0, 0);
            fragment.setLayoutParams(params);
        }

        // Matches only when getdSize is exactly 2.00, the case the block above excludes with its
        // strict less-than test.
        if (App.getScreenDensity() >= 3.5f && App.getScreenDensity() < 4.00f && App.getdSize() == 2.00) {

           FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            Math.round(480.0f * density)
                    );

            params.setMargins(0, 8, 0, 0);
            fragment.setLayoutParams(params);
        }

        if (
                App.getScreenDensity() >= 3.00f && App.getScreenDensity() < 3.50f && App.getdSize() >= 2.00) {

          FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            Math.round(463.0f * density)
                    );

            params.setMargins(0, 8, 0, 0);
            fragment.setLayoutParams(params);
        }

        if (
                App.getScreenDensity() >= 2.50f && App.getScreenDensity() < 3.00f && App.getdSize() >= 2.00) {

          FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            Math.round(470.0f * density)
                    );

            params.setMargins(0, 8, 0, 0);
            fragment.setLayoutParams(params);
        }


    }


    /**
     * Maps the stored scene name to a new scene fragment and commits it into fragment1 on the
     * shared transaction; a name matching no case leaves the transaction uncommitted and the frame
     * empty.
     */
    private void wallpaperSelector(String whichWallpaper) {


        switch (whichWallpaper) {
            case "Scene 1":
                Scene_1 Scene_1 = new Scene_1();
                fragmentTransaction.replace(R.id.fragment1, Scene_1).commit();
                break;
            case "Scene 2":
                Scene_2 Scene_2 = new Scene_2();
                fragmentTransaction.replace(R.id.fragment1, Scene_2).commit();
                break;
            case "Scene 3":
                Scene_3 Scene_3 = new Scene_3();
                fragmentTransaction.replace(R.id.fragment1, Scene_3).commit();
                break;
            case "Scene 4":
                Scene_4 Scene_4 = new Scene_4();
                fragmentTransaction.replace(R.id.fragment1, Scene_4).commit();
                break;
            case "Scene 5":
                Scene_5 Scene_5 = new Scene_5();
                fragmentTransaction.replace(R.id.fragment1, Scene_5).commit();
                break;
            case "Scene 6":
                Scene_6 Scene_6 = new Scene_6();
                fragmentTransaction.replace(R.id.fragment1, Scene_6).commit();
                break;
            case "Scene 7":
                Scene_7 Scene_7 = new Scene_7();
                fragmentTransaction.replace(R.id.fragment1, Scene_7).commit();
                break;
            case "Scene 8":
                Scene_8 Scene_8 = new Scene_8();
                fragmentTransaction.replace(R.id.fragment1, Scene_8).commit();
                break;
            case "Scene 9":
                Scene_9 Scene_9 = new Scene_9();
                fragmentTransaction.replace(R.id.fragment1, Scene_9).commit();
                break;
            case "Scene 10":
                Scene_10 Scene_10 = new Scene_10();
                fragmentTransaction.replace(R.id.fragment1, Scene_10).commit();
                break;
        }

        Log.d("System", "Scene number: " + whichWallpaper);
    }

    private void setStatusBarColor(int color) {
        // Status bar coloring needs Lollipop or later; on older versions the color is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Objects.requireNonNull(getDialog()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getDialog().getWindow().setStatusBarColor(color);
        }
    }


    /**
     * Chooses a percentage of screen width: screens under 6.9 inches get 95 or 100 depending on
     * ratio, density and getdSize, larger ones 50 when ratio is over 1.5, else 40. Example: 6.44
     * inches, ratio 2.17, density 2.625 is not 4.0 or more, so 95.
     */
    private int getWidth(int widthPixels, double diagonalInches, float density, float ratio) {

        float percent;

        if (diagonalInches < 6.9) {
            if (ratio <= 2.0f) {
                if ((density < 3.1 && density >= 2.5f) ||
                        (density < 2.5f && density > 2.0f) ||
                        (density < 2.0f && App.getdSize() < 2.00)) {
                    percent = 100.0f;
                } else {
                    percent = 95.0f;
                }
            } else if (density >= 4.0f && App.getdSize() > 2.00) {
                percent = 100.0f;
            } else {
                percent = 95.0f;
            }
        } else if (ratio > 1.5f) {
            percent = 50.0f;
        } else {
            percent = 40.0f;
        }

        // widthPixels / 100 is integer division and truncates first: for 1080 px it gives 10, so
        // 95 percent returns 950, not 1026.
        return ((int) percent) * (widthPixels / 100);
    }


    /**
     * Starts from 670 dp and replaces it with the first matching density and ratio band. Example:
     * density 2.625 and ratio 2.17 reach the band above 2.5 and below 3.0 with ratio at least 2,
     * giving 665 * 2.625 = 1745.6, rounded to 1746 px.
     */
    private int getHeight(float density, double diagonalInches, float ratio) {

        int dialogSize;

        dialogSize = Math.round(670.0f * density);


        // Density below 1.6 counts here only on screens of 6.9 inches or more; smaller low density
        // screens keep the 670 dp default.
        if ((density >= 3.5f && density < 4.0f && ratio < 2.0f) ||
                (density < 1.6f && diagonalInches >= 6.9)) {
            dialogSize = Math.round(665.0f * density);
        } else if (density >= 4.0f && ratio < 2.0f) {
            dialogSize = Math.round(575.0f * density);
        } else if (density >= 4.0f && ratio > 2.0f) {
            dialogSize = Math.round(655.0f * density);
        } else if (density >= 3.5f && density < 4.0f && ratio > 2.0f) {
            dialogSize = Math.round(690.0f * density);
        } else if (density >= 3.5f && density < 4.0f && ratio == 2.0f) {
            // Exact float equality, so only a ratio of exactly 2.0 lands here, for example
            // 1080x2160.
            dialogSize = Math.round(675.0f * density);
        } else if (density < 3.5f && density >= 3.0f && ratio >= 2.0f) {
            dialogSize = Math.round(649.0f * density);
        } else if (density < 3.5f && density >= 3.0f && ratio < 2.0f) {
            dialogSize = Math.round(575.0f * density);
        } else if (density < 3.0f && density > 2.5f && ratio < 2.0f) {
            // Density exactly 2.5 fails both this test and the one below 2.5, so it keeps the 670
            // dp default, as do densities 4.0 and up or 1.6 to 2.0 with a ratio of exactly 2.0.
            dialogSize = Math.round(660.0f * density);
        } else if (density < 3.0f && density > 2.5f && ratio >= 2.0f) {
            dialogSize = Math.round(665.0f * density);
        } else if (density < 2.5f && density >= 2.0f && ratio < 2.0f) {
            dialogSize = Math.round(576.0f * density);
        } else if (density < 2.5f && density >= 2.0f && ratio >= 2.0f) {
            dialogSize = Math.round(575.0f * density);
        } else if (density >= 1.6f && density < 2.0f && ratio > 2.0f) {
            dialogSize = Math.round(690.0f * density);
        } else if (density >= 1.6f && density < 2.0f && ratio < 2.0f) {
            dialogSize = Math.round(630.0f * density);
        }


        return dialogSize;
    }


}

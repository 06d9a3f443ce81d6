/*
 * Lets the user choose a render resolution level, an anti-aliasing level and a 30 fps cap, and
 * saves them only when OK is pressed. onCreateView reads the stored values from the default shared
 * preferences and checks the matching radio buttons. The click listeners only change the three
 * fields. OK writes those fields through the editor created there and then tells the wallpaper,
 * via the Unity facade's events proxy, which keys changed. Cancel or a tap outside the dialog
 * closes it without saving, and onResume sizes the window after it is shown.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.lostpolygon.unity.livewallpaper.LiveWallpaperUnityFacade;

import java.util.Objects;

public class QualitySettingsDialog extends androidx.fragment.app.DialogFragment {

    /**
     * Preference keys shared by the load in onCreateView and the save in the OK handler; the same
     * strings are also sent as change notifications.
     */
    private final String resolutionKey = "resolution";
    private final String antiAliasingKey = "anti_aliasing";
    private final String FPS_LIMIT = "30_fps";
    /**
     * Resolution level 1, 2 or 3, matching the three resolution radio buttons from top to bottom.
     */
    private int resolution;
    /**
     * Anti-aliasing level 0, 1 or 2, matching its three radio buttons in order.
     */
    private int antiAliasing;
    private Boolean thirtyFps;
    /**
     * Created in onCreateView and used later by the OK listener, so OK depends on onCreateView
     * having run first.
     */
    private SharedPreferences.Editor sharedPrefEditor;

    @Override
    public void setStyle(int style, int theme) {
        super.setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // A window feature has to be requested before the window's content is set, which is why
        // the title bar is removed here and not in onResume.
        Objects.requireNonNull(getDialog()).getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        sharedPrefEditor = sharedPref.edit();

        getDialog().setCanceledOnTouchOutside(true);

        View rootView = inflater.inflate(R.layout.dialog_quality_settings, container, false);

        ImageButton infoButton = rootView.findViewById(R.id.info9);
        Button cancelButton = (Button) rootView.findViewById(R.id.button8);
        Button defaultsButton = (Button) rootView.findViewById(R.id.button9);
        Button okButton = (Button) rootView.findViewById(R.id.button10);
        Toolbar mToolbar = (Toolbar) rootView.findViewById(R.id.my_toolbar_quality_settings);
        RadioButton resolution1p = rootView.findViewById(R.id.radioButton21);
        RadioButton resolution720 = rootView.findViewById(R.id.radioButton22);
        RadioButton resolution480 = rootView.findViewById(R.id.radioButton23);
        RadioButton anitAliasing0 = rootView.findViewById(R.id.radioButton24);
        RadioButton anitAliasing1 = rootView.findViewById(R.id.radioButton25);
        RadioButton anitAliasing2 = rootView.findViewById(R.id.radioButton26);
        RadioButton fpsOff = rootView.findViewById(R.id.radioButton27);
        RadioButton fpsOn = rootView.findViewById(R.id.radioButton28);

        mToolbar.setTitle(R.string.quality_settings);

        BarColors barColors = new BarColors();

        mToolbar.setBackgroundColor(barColors.colorAB());

        // The top resolution option is offered only on screens wider than 720 px; on a 720 px
        // screen the test fails, that option is disabled, the middle option is relabelled and the
        // fallback level becomes 2 instead of 1.
        if (App.getScreenWidth() > 720) {
            resolution1p.setEnabled(true);
            resolution = sharedPref.getInt(resolutionKey, 1);
        } else {
            resolution1p.setEnabled(false);
            resolution720.setText(requireActivity().getResources().getString(R.string.resolution720p));
            resolution = sharedPref.getInt(resolutionKey, 2);
        }

        // A stored value outside 1..3 checks no button, but the field keeps that value and OK
        // saves it back unchanged.
        switch (resolution) {
            case 1:
                resolution1p.setChecked(true);
                break;
            case 2:
                resolution720.setChecked(true);
                break;
            case 3:
                resolution480.setChecked(true);
                break;
        }

        // Falls back to level 1 when nothing is stored, the same level the Defaults button
        // selects.
        antiAliasing = sharedPref.getInt(antiAliasingKey, 1);

        switch (antiAliasing) {
            case 0:
                anitAliasing0.setChecked(true);
                break;
            case 1:
                anitAliasing1.setChecked(true);
                break;
            case 2:
                anitAliasing2.setChecked(true);
                break;
        }


        thirtyFps = sharedPref.getBoolean(FPS_LIMIT, false);
        if (thirtyFps) fpsOn.setChecked(true);
        else fpsOff.setChecked(true);

        // These listeners only update the fields; nothing reaches preferences until OK is pressed.
        resolution1p.setOnClickListener(view -> resolution = 1);

        resolution720.setOnClickListener(view -> resolution = 2);

        resolution480.setOnClickListener(view -> resolution = 3);

        anitAliasing0.setOnClickListener(view -> antiAliasing = 0);

        anitAliasing1.setOnClickListener(view -> antiAliasing = 1);

        anitAliasing2.setOnClickListener(view -> antiAliasing = 2);

        fpsOff.setOnClickListener(view -> thirtyFps = false);

        fpsOn.setOnClickListener(view -> thirtyFps = true);


        infoButton.setOnClickListener(view -> {
            androidx.appcompat.app.AlertDialog.Builder builder;
            builder = new androidx.appcompat.app.AlertDialog.Builder(new androidx.appcompat.view.ContextThemeWrapper(getActivity(), R.style.CustomAlertDialog));
            builder.setTitle(R.string.info_tittle).setIcon(R.drawable.info).setMessage(R.string.info_text_quality_settings)
                    .setNegativeButton(R.string.button_ok, (dialog1, id) -> dialog1.cancel());

            androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();
        });

        cancelButton.setOnClickListener(view -> Objects.requireNonNull(getDialog()).cancel());

        // Applies the same fallbacks used at load time, with the same 720 px width test, to both
        // the buttons and the fields, without saving anything.
        defaultsButton.setOnClickListener(view -> {
            if (App.getScreenWidth() > 720) {
                resolution1p.setChecked(true);
                resolution = 1;
            } else {
                resolution720.setChecked(true);
                resolution = 2;
            }

            anitAliasing1.setChecked(true);
            antiAliasing = 1;

            fpsOff.setChecked(true);
            thirtyFps = false;

        });

        // Each put is applied on the shared editor before the four change notifications are sent,
        // so the wallpaper sees the new values when it is notified.
        okButton.setOnClickListener(view -> {
            sharedPrefEditor.putInt(resolutionKey, resolution).apply();
            sharedPrefEditor.putInt(antiAliasingKey, antiAliasing).apply();
            sharedPrefEditor.putBoolean(FPS_LIMIT, thirtyFps).apply();

            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("quality_settings");
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("resolution");
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("anti_aliasing");
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("30_fps");

            Objects.requireNonNull(getDialog()).cancel();
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Установка ширины диалога
        ViewGroup.LayoutParams params = Objects.requireNonNull(getDialog().getWindow()).getAttributes();
        // Integer division rounds the width down to a multiple of 100, so a 1080 px screen gives a
        // 1000 px wide dialog.
        params.width = App.getScreenWidth() / 100 * 100;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // getAttributes returns WindowManager.LayoutParams, so the cast back is safe, and writing
        // the attributes back applies the new size.
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
    }
}

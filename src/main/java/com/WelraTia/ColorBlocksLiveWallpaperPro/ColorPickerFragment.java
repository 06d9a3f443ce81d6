/*
 * Shows a dialog where the user picks a colour either on a wheel with a brightness slider or with
 * three red, green and blue seek bars, and keeps the result in a static field that getColor()
 * exposes. Two radio buttons switch modes by hand: each click unchecks the other, swaps the
 * selector drawable, enables or greys out the bars, and attaches or removes the wheel's listener.
 * After the dialog is shown, its window and the wheel are resized from the display density, the
 * diagonal screen size and App values. Pressing OK hands the colour to the host activity and
 * ColorUtils, may store a light correction for scene 3, and notifies the Unity wallpaper of
 * preference changes.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.lostpolygon.unity.livewallpaper.LiveWallpaperUnityFacade;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.Objects;

/**
 * The host activity must implement onColorselectedListener; onAttach enforces that, and OK reports
 * the chosen colour through it.
 */
public class ColorPickerFragment extends androidx.fragment.app.DialogFragment {

    private ColorPickerView colorPickerView;
    TextView   textR, textG, textB;
    private ImageView imageViewColorPreview, imageViewColorPreview2, imageViewBS;
    RadioButton radioButtonRGB;
    private RadioButton radioButtonCP;

    /**
     * Static, so the last picked colour outlives any one dialog instance and can be read without a
     * reference to the fragment; both the wheel listener and makeColor write it.
     */
    private static int color;

    public static int getColor() {
        return color;
    }

    int r_progress; //for saving progress bars position
    int g_progress;
    int b_progress;

    /**
     * Last channel values taken from the bars; each bar listener updates only its own channel and
     * then rebuilds the colour from all three, so the other two must be kept here.
     */
    int r = 0;
    int g = 0;
    int b = 0;

    public ColorPickerFragment() {
    }

    /**
     * Set in onCreateDialog before any radio button click can run, because both click handlers
     * load their selector drawables from it.
     */
    private Resources res;

    /**
     * A context that does not implement onColorselectedListener fails here at once with a
     * ClassCastException, rather than later when OK is pressed.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            m_onColorselectedListener = (onColorselectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("must implement onColorselectedListener in Fragment");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity it has left; the OK handler
        // dereferences this field, so it relies on running while attached.
        m_onColorselectedListener = null;
    }

    /**
     * Builds the dialog from the inflated layout, wires both modes and the buttons, shows it and
     * then sizes it; the dialog returned is already showing.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        final LayoutInflater inflater = requireActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog builder supplies the container through
        // setView.
        @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.colorpickerview, null);

        builder.setView(view);

        colorPickerView = view.findViewById(R.id.colorPickerView);

        final BrightnessSlideBar brightnessBar = view.findViewById(R.id.brightnessSlide);

        final Button okButton = view.findViewById(R.id.button3);
        final Button cancelButton = view.findViewById(R.id.button2);
        final ImageButton infoButton = view.findViewById(R.id.info1);
        imageViewColorPreview = view.findViewById(R.id.imageViewColorPreview);
        imageViewColorPreview2 = view.findViewById(R.id.imageViewColorPreview2);
        textR = view.findViewById(R.id.textViewR);
        textG = view.findViewById(R.id.textViewG);
        textB = view.findViewById(R.id.textViewB);
        ImageView colorPickerShadow = view.findViewById(R.id.colorPickerShadow);

        radioButtonCP = view.findViewById(R.id.radioButtonColorPicker);
        radioButtonRGB = view.findViewById(R.id.radioButtonRGB);
        imageViewBS = view.findViewById(R.id.imageViewBS);

        final IndicatorSeekBar seekBarR = view.findViewById(R.id.SeekBarR);
        final IndicatorSeekBar seekBarG = view.findViewById(R.id.SeekBarG);
        final IndicatorSeekBar seekBarB = view.findViewById(R.id.SeekBarB);


        res = getResources();

        // Labels start grey and the overlay image hidden, matching the wheel mode that is selected
        // just below.
        textR.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_gray));
        textG.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_gray));
        textB.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_gray));
        imageViewBS.setVisibility(View.INVISIBLE);


        // Wheel mode: the bars are disabled and reset to 0 and their labels lose their numbers,
        // but r_progress, g_progress and b_progress are left untouched so RGB mode can restore
        // them later.
        radioButtonCP.setOnClickListener(v -> {
            radioButtonRGB.setChecked(false);

            int currentNightMode = requireActivity().getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK;
            seekBarR.a(ContextCompat.getColor(getActivity(), R.color.color_alpha_zero));
            seekBarG.a(ContextCompat.getColor(getActivity(), R.color.color_alpha_zero));
            seekBarB.a(ContextCompat.getColor(getActivity(), R.color.color_alpha_zero));
            seekBarR.setEnabled(false);
            seekBarG.setEnabled(false);
            seekBarB.setEnabled(false);
            seekBarR.setProgress(0);
            seekBarG.setProgress(0);
            seekBarB.setProgress(0);
            textR.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_gray));
            textG.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_gray));
            textB.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_gray));
            imageViewBS.setVisibility(View.INVISIBLE);
            textR.setText("R:");
            textG.setText("G:");
            textB.setText("B:");
            colorPickerView.setSelectorDrawable(Objects.requireNonNull(ResourcesCompat.getDrawable(res, R.drawable.wheel, null)));

            // The wheel listener is attached only in this mode; each change tints the preview and
            // writes the static colour, so OK sends whatever the wheel last reported.
            colorPickerView.setColorListener((com.skydoves.colorpickerview.listeners.ColorEnvelopeListener) (envelope, fromUser) -> {
                // change the color of imageViewColorPreview
                imageViewColorPreview.setColorFilter(envelope.getColor());
                imageViewColorPreview2.setVisibility(View.VISIBLE);

                color = envelope.getColor();
            });
        });

        // callOnClick runs only the listener and does not toggle the radio button, which is why it
        // is checked explicitly on the next line.
        radioButtonCP.callOnClick();

        radioButtonCP.setChecked(true);

        // RGB mode: removes the wheel listener so the wheel can no longer overwrite the colour,
        // and restores each bar to its saved position, e.g. R set to 200 before switching to the
        // wheel comes back as 200.
        radioButtonRGB.setOnClickListener(v -> {
            radioButtonCP.setChecked(false);
            imageViewColorPreview.setColorFilter(ContextCompat.getColor(getActivity(), R.color.black));
            // Uses the bars' progress as read now, before the lines below restore the saved
            // positions.
            makeColor(seekBarR.getProgress(), seekBarG.getProgress(), seekBarB.getProgress());
            seekBarR.a(ContextCompat.getColor(getActivity(), R.color.color_red));
            seekBarG.a(ContextCompat.getColor(getActivity(), R.color.color_green));
            seekBarB.a(ContextCompat.getColor(getActivity(), R.color.color_blue));
            seekBarR.setEnabled(true);
            seekBarG.setEnabled(true);
            seekBarB.setEnabled(true);
            seekBarR.setProgress(r_progress); //each one will be either last or current value
            seekBarG.setProgress(g_progress);
            seekBarB.setProgress(b_progress);
            textR.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_red));
            textG.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_green));
            textB.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_blue));
            imageViewBS.setVisibility(View.VISIBLE);
            colorPickerView.setColorListener(null);
            colorPickerView.setSelectorDrawable(Objects.requireNonNull(ResourcesCompat.getDrawable(res, R.drawable.selector2, null)));

            seekBarR.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {
                    // The guard ignores any seeking reported while wheel mode is active, so r, g,
                    // b and the saved positions change only in RGB mode.
                    if (radioButtonRGB.isChecked()) {
                        textR.setText("R: " + seekParams.progress);
                        // Channel and saved position move together; e.g. R moved to 120 with g 0
                        // and b 255 makes Color.rgb(120, 0, 255).
                        r = seekParams.progress;
                        r_progress = seekParams.progress;
                        makeColor(r, g, b);
                    }
                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                }
            });

            seekBarG.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {
                    if (radioButtonRGB.isChecked()) {
                        textG.setText("G: " + seekParams.progress);
                        g = seekParams.progress;
                        g_progress = seekParams.progress;
                        makeColor(r, g, b);
                    }
                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                }
            });

            seekBarB.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {
                    if (radioButtonRGB.isChecked()) {
                        textB.setText("B: " + seekParams.progress);
                        b = seekParams.progress;
                        b_progress = seekParams.progress;
                        makeColor(r, g, b);
                    }
                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                }
            });

        });

        // Links the slider to the wheel, so in wheel mode the reported colour includes the
        // slider's brightness.
        colorPickerView.attachBrightnessSlider(brightnessBar);

        // Cancel closes without reporting, though the static colour still holds whatever the wheel
        // or bars last set.
        cancelButton.setOnClickListener(v -> Objects.requireNonNull(getDialog()).cancel());

        // Opens a separate themed alert whose only button closes it, leaving the picker open
        // underneath.
        infoButton.setOnClickListener(v -> {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(
                    new androidx.appcompat.view.ContextThemeWrapper(getActivity(), R.style.CustomAlertDialog));
            builder1.setTitle(R.string.info_tittle)
                    .setIcon(R.drawable.info)
                    .setMessage(R.string.info_text_color_picker)
                    .setNegativeButton(R.string.button_ok, (dialogInterface, which) -> dialogInterface.cancel());
            AlertDialog alert = builder1.create();
            alert.show();
        });

        // Display the dialog
        final AlertDialog cdialog = builder.create();
        // The diagonal in inches is the hypotenuse of width/xdpi and height/ydpi, e.g. 1080 by
        // 2340 px at 420 dpi gives about 2.57 and 5.57 inches, so sqrt(6.61 + 31.04) ≈ 6.14.
        DisplayMetrics dm = new DisplayMetrics();
        Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // Screen in inches
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenSize = Math.sqrt(x + y);

        // Shown before the sizing below, so the branches change the live window and views.
        cdialog.show();

        // Only the first matching branch applies; each sets the window to getWidth by getHeight
        // and sizes the wheel and its shadow in dp times density, e.g. density 2.0 gives a 470 px
        // wheel in a 510 px shadow. If none matches, the layout's own sizes and the builder's
        // default window stay. This first test mixes dm.density with App.getScreenDensity().
        if ((dm.density < 2.6 && dm.density >= 2.0) || (App.getScreenDensity() >= 4.0 && App.getdSize() < 2.0)) {

            Objects.requireNonNull(cdialog.getWindow()).setLayout(getWidth(dm.widthPixels,dm.heightPixels,screenSize), getHeight(dm.density));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(235 * dm.density), Math.round(235 * dm.density));
            params.gravity = Gravity.CENTER;
            colorPickerView.setLayoutParams(params);

            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(Math.round(255 * dm.density), Math.round(255 * dm.density));
            params2.gravity = Gravity.CENTER;
            colorPickerShadow.setLayoutParams(params2);

        } else if ((dm.density >= 3.5 && dm.density < 4.0 && App.getdSize() >= 2.0)
                || (dm.density >= 1.6 && dm.density < 2.0 && App.getdSize() > 2.0)) {

            // At density 1.75 with App.getdSize() above 2.0 this gives round(330 × 1.75) = 578 px
            // for the wheel and 630 px for the shadow.
            Objects.requireNonNull(cdialog.getWindow()).setLayout(getWidth(dm.widthPixels,dm.heightPixels,screenSize), getHeight(dm.density));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(330 * dm.density), Math.round(330 * dm.density));
            params.gravity = Gravity.CENTER;
            colorPickerView.setLayoutParams(params);

            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(Math.round(360 * dm.density), Math.round(360 * dm.density));
            params2.gravity = Gravity.CENTER;
            colorPickerShadow.setLayoutParams(params2);


        } else if ((dm.density >= 3.5 && dm.density < 4.0 && App.getdSize() < 2.0 )||
                (dm.density > 2.5 && dm.density < 3.0 && App.getdSize() < 2.0)) {

            // dm.density 2.75 with App.getdSize() below 2.0 and no earlier match lands here (the
            // first test stops at 2.6), giving round(315 × 2.75) = 866 px and a 949 px shadow.
            Objects.requireNonNull(cdialog.getWindow()).setLayout(getWidth(dm.widthPixels,dm.heightPixels,screenSize), getHeight(dm.density));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(315 * dm.density), Math.round(315 * dm.density));
            params.gravity = Gravity.CENTER;
            colorPickerView.setLayoutParams(params);

            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(Math.round(345 * dm.density), Math.round(345 * dm.density));
            params2.gravity = Gravity.CENTER;
            colorPickerShadow.setLayoutParams(params2);

        }else if (App.getScreenDensity() >= 3.0 && App.getScreenDensity() < 3.5 && App.getdSize() < 2.0 ){

            // This branch tests App.getScreenDensity() rather than dm.density, so it can match
            // values the earlier dm.density tests missed.
            Objects.requireNonNull(cdialog.getWindow()).setLayout(getWidth(dm.widthPixels,dm.heightPixels,screenSize), getHeight(dm.density));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(236 * dm.density), Math.round(236 * dm.density));
            params.gravity = Gravity.CENTER;
            colorPickerView.setLayoutParams(params);

            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(Math.round(256 * dm.density), Math.round(256 * dm.density));
            params2.gravity = Gravity.CENTER;
            colorPickerShadow.setLayoutParams(params2);

            // Only this branch also resizes FremeLayout1, to 36 dp high with margins given in raw
            // pixels.
            FrameLayout frameLayout1 = view.findViewById(R.id.FremeLayout1);
            FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    Math.round(36 * dm.density));
            params3.setMargins(5,10, 0, 0);
            frameLayout1.setLayoutParams(params3);

        }else if (App.getScreenDensity() >= 2.5 && App.getScreenDensity() < 3.0 && App.getdSize() >= 2.0 ) {

            Objects.requireNonNull(cdialog.getWindow()).setLayout(getWidth(dm.widthPixels,dm.heightPixels,screenSize),

                    getHeight(dm.density));


            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(300 * dm.density), Math.round(300 * dm.density));
            params.gravity = Gravity.CENTER;
            colorPickerView.setLayoutParams(params);

            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(Math.round(330 * dm.density), Math.round(330 * dm.density));
            params2.gravity = Gravity.CENTER;
            colorPickerShadow.setLayoutParams(params2);
        }

        // OK reports and stores the colour first, then may compute the scene 3 correction, then
        // notifies Unity, then closes.
        okButton.setOnClickListener(v -> {

           int activeScene = SettingsFragmentV2.getActiveScene();

            String activeColorCubeTag = ColorController.getActiveColorCubeTag();

            // getColor() reads the static field, so the value sent is the last one written by the
            // wheel listener or makeColor.
            m_onColorselectedListener.onColorSelected(getColor());
            ColorUtils colorUtils = new ColorUtils();
            colorUtils.setActiveArrayColor(activeColorCubeTag, getColor());

            // в сцене 3 для этих плашек делаем автоматическую коррекцию цвета
            boolean toDoCorrection = false;
            if (activeScene == 3){
                if (activeColorCubeTag.equals("colorKey1")
                        || activeColorCubeTag.equals("colorKey5")
                        || activeColorCubeTag.equals("colorKey6")
                        || activeColorCubeTag.equals("colorKey7")
                        || activeColorCubeTag.equals("colorKey8")
                        || activeColorCubeTag.equals("colorKey9")
                        || activeColorCubeTag.equals("colorKey10") ) {toDoCorrection = true;}
            }

            // The correction from ColorUtils is saved under "colorCorrection" in the default
            // shared preferences and Unity is told that key changed; apply() updates the in-memory
            // preferences at once and writes to disk in the background.
            if (activeScene == 3 && toDoCorrection) {
                int correction = colorUtils.lightCorrection(getColor(),activeColorCubeTag);
                PreferenceManager.getDefaultSharedPreferences(getActivity())
                        .edit()
                        .putInt("colorCorrection",correction)
                        .apply();

                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("colorCorrection");
            }

            // "theme_switcher" is announced after every OK, whether or not a correction was
            // stored.
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");

            // Closes the dialog only after the colour has been delivered and stored above.
            Objects.requireNonNull(getDialog()).cancel();

        });


        return cdialog;
    }

    /**
     * Callback the host activity implements; it receives the packed ARGB int chosen in the dialog.
     */
    public interface onColorselectedListener{
        void onColorSelected(int SelectedColor);
    }

    /**
     * Set in onAttach and cleared in onDetach, so it is null outside that span.
     */
    public onColorselectedListener m_onColorselectedListener;

    // makes color
    final void makeColor(int r, int g, int b){
        // Color.rgb packs the channels with full alpha, e.g. (255, 128, 0) becomes 0xFFFF8000; the
        // preview is tinted with the same value, so it shows what OK would send.
        color =  Color.rgb(r, g, b);

        imageViewColorPreview.setColorFilter(color);
    }

    /**
     * Window width in pixels: a percentage of the screen width chosen from the diagonal and the
     * height to width ratio.
     */
    private int getWidth(int screenWidth, int screenHeight, double screenSize){
        float ratio = (float)screenHeight/screenWidth;
        int  width = 100, pers = 100; // 100 percent
        // Below 6.9 inches every ratio branch sets 100, so phones get the full width.
        if(screenSize < 6.9 ){

            int result = Float.compare(ratio,2f);

            if (result < 0) {  // 16 / 9
                pers = 100;
            }
            if (result == 0)   pers = 100;  // 18 / 9
            if (result > 0)  pers = 100;  // 20 / 9 +

        } else {

            // Larger screens: taller than 3:2 gets 50 percent, otherwise 40, e.g. 1600 by 2560
            // (ratio 1.6) gives 50 and 2560 by 1600 gives 40.
            int result = Float.compare(ratio,1.5f);

            if (result > 0) {
                pers = 50; // 50 %
            } else pers = 40; // 40 %
        }

        // screenWidth/100 is integer division, so the remainder is dropped first: 1080 px at 100
        // gives 100 × 10 = 1000, and 1600 px at 50 gives 800.
        width = pers * (screenWidth/100);

        return width;
    }

    /**
     * Window height in pixels: a dp height chosen by density range and App.getdSize(), times
     * density and rounded; 685 dp is used when no range matches, e.g. density 1.0 gives 685 px.
     */
    private int getHeight(float density){
        int defaultHeight = 685;
        int height = Math.round(defaultHeight * density);

        // Ranges are tried in order, so density 2.5 takes this 582 dp rule and the later 2.5 to
        // 3.0 rules only see 2.6 to 3.0, e.g. 2.75 with App.getdSize() below 2.0 gives round(670 ×
        // 2.75) = 1843 px.
        if (density < 2.6 && density >= 2.0)     height = Math.round(582 * density);             //2.0
        else if (density >= 3.0 && density < 3.5 && App.getdSize() < 2.0) height = Math.round(580 * density);// 3.0
        else if (density >= 4.0 && App.getdSize() < 2.0)  height = Math.round(582 * density);
        else if (density >= 3.5 && density < 4.0 && App.getdSize() > 2.0) height = Math.round(defaultHeight * density);
        else if (density >= 3.5 && density < 4.0 && App.getdSize() == 2.0) height = Math.round(defaultHeight * density);//3.5
        else if (density >= 3.5 && density < 4.0 && App.getdSize() < 2.0)  height = Math.round(670 * density);
        else if (density >= 1.6 && density < 2.0 && App.getdSize() > 2.0) height = Math.round(defaultHeight * density);//1.6
        else if (density >= 2.5 && density < 3.0 && App.getdSize() < 2.0) height = Math.round(670 * density);
        else if (density < 3.0 && density >= 2.5 && App.getdSize() >= 2.0) height = Math.round(655 * density);

        return height;
    }

}

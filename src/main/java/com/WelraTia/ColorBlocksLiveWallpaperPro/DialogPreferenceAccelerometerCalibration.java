/*
 * Shows a dialog where four pickers edit the accelerometer bounds stored in default preferences.
 * On open, both the pickers and the pending fields load the stored values or their defaults. The
 * change listeners keep each min at least four steps below its max by nudging the other picker.
 * Save writes the four fields, signals Unity for each key and for theme_switcher, then closes.
 * Cancel closes without writing anything.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.lostpolygon.unity.livewallpaper.LiveWallpaperUnityFacade;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.Objects;

/**
 * Edits the accelerometer bounds xmin, xmax, ymin and ymax. Picker changes stay in the fields of
 * those names until Save writes them.
 */
class DialogPreferenceAccelerometerCalibration extends AlertDialog {

    /**
     * ymin and ymax hold the stored sign, while the Y pickers show negated values with their roles
     * swapped.
     */
    private int xmin;
    private int xmax;
    private int ymin;
    private int ymax;

    private final String key1 = "xmin";
    private final String key2 = "xmax";
    private final String key3 = "ymin";
    private final String key4 = "ymax";

    private SharedPreferences.Editor sharedPrefEditor;

    DialogPreferenceAccelerometerCalibration(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_aceelerometer_calibration);

        // The editor is kept as a field because the Save listener uses it.
        sharedPrefEditor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();

        ImageButton buttonInfo = (ImageButton) findViewById(R.id.info6);
        Button buttonCancel = (Button) findViewById(R.id.button8);
        Button buttonDefault = (Button) findViewById(R.id.button9);
        Button buttonSave = (Button) findViewById(R.id.button10);

        NumberPicker numberPickerXmin = findViewById(R.id.number_pickerXmin);
        NumberPicker numberPickerXmax = findViewById(R.id.number_pickerXmax);
        NumberPicker numberPickerYmin = findViewById(R.id.number_pickerYmin);
        NumberPicker numberPickerYmax = findViewById(R.id.number_pickerYmax);

        Toolbar myToolBar = findViewById(R.id.my_toolbar_dialog);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        myToolBar.setTitle(R.string.accelerometer_calibration_title);

        BarColors barColors = new BarColors();

        // When dmc is on (its default), the toolbar and status bar use BarColors. When it is off,
        // they use the fixed resource colors.
        if (sharedPref.getBoolean("dmc", true) == true) {
            myToolBar.setBackgroundColor(barColors.colorAB());
            Log.d("System", "Toolbar color: " + barColors.colorAB());
            setStatusBarColor(barColors.colorSB());
            Log.d("System", "Status bar color: " + barColors.colorSB());
        }
        else if (sharedPref.getBoolean("dmc", true) == false){
            myToolBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default1));
            Log.d("System", "Toolbar color: " + ContextCompat.getColor(getContext(), R.color.default1));
            setStatusBarColor(ContextCompat.getColor(getContext(), R.color.default2));
            Log.d("System", "Status bar color: " + ContextCompat.getColor(getContext(), R.color.default2));
        }

        ImageView imageView = findViewById(R.id.imageView12);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_gray125), PorterDuff.Mode.MULTIPLY);

        // The Y pickers show inverted values
        numberPickerXmin.setValue(sharedPref.getInt(key1, -4));
        numberPickerXmax.setValue(sharedPref.getInt(key2, 4));
        // The Ymin picker shows the negated ymax, and the Ymax picker shows the negated ymin. The
        // defaults ymax 2 and ymin -7 show as -2 and 7.
        numberPickerYmin.setValue(-sharedPref.getInt(key4, 2));
        numberPickerYmax.setValue(-sharedPref.getInt(key3, -7));

        // The fields start from the stored values, so Save with no edits writes the same values
        // back.
        xmin = sharedPref.getInt(key1, -4);
        xmax = sharedPref.getInt(key2, 4);
        ymax = sharedPref.getInt(key4, 2);
        ymin = sharedPref.getInt(key3, -7);

        // Only the X pickers stop wrapping at their ends.
        numberPickerXmin.setWrapSelectorWheel(false);
        numberPickerXmax.setWrapSelectorWheel(false);

        // If xmin plus 4 passes xmax, xmax moves up one. From -4 and 4, setting xmin to 1 gives 5
        // > 4, so xmax becomes 5. Each change adds only one step, so the gap holds only for
        // single-step moves.
        numberPickerXmin.setOnValueChangedListener((picker, oldVal, newVal) -> {
            xmin = newVal;
            if (newVal + 4 > numberPickerXmax.getValue()){
                xmax = numberPickerXmax.getValue() + 1;
                numberPickerXmax.setValue(xmax);
            }
        });
        numberPickerXmax.setOnValueChangedListener((picker, oldVal, newVal) -> {
            xmax = newVal;
            if (newVal - 4 < numberPickerXmin.getValue()){
                xmin = numberPickerXmin.getValue() - 1;
                numberPickerXmin.setValue(xmin);
            }
        });

        // The same 4-step gap is enforced in picker terms. ymax is the negated Ymin picker and
        // ymin is the negated Ymax picker.
        numberPickerYmin.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (newVal + 4 > numberPickerYmax.getValue()){
                ymin = -(numberPickerYmax.getValue() + 1);
                numberPickerYmax.setValue(numberPickerYmax.getValue() + 1);
            }
            ymax = -newVal;
        });
        // Mirrors the Ymin rule: a Ymax picker within 4 of Ymin pushes Ymin down one, which sets
        // ymax to its negation.
        numberPickerYmax.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (newVal - 4 < numberPickerYmin.getValue()){
                ymax = -(numberPickerYmin.getValue() - 1);
                numberPickerYmin.setValue(numberPickerYmin.getValue() - 1);
            }
            ymin = -newVal;
        });

        buttonInfo.setOnClickListener(v -> {
            AlertDialog.Builder alertDialogYesNo = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.CustomAlertDialog));
            alertDialogYesNo.setTitle(R.string.info_tittle)
                    .setIcon(R.drawable.info)
                    .setMessage(R.string.info_text_accelerometer_settings)
                    .setNegativeButton("OK", (dialogInterface, which) -> {
                        dialogInterface.cancel();
                    });
            AlertDialog alertDialog = alertDialogYesNo.create();
            alertDialog.show();
        });

        buttonCancel.setOnClickListener(v -> cancel());

        // Resets the pickers and fields to the same defaults used when nothing is stored. Nothing
        // is persisted until Save.
        buttonDefault.setOnClickListener(v -> {
            numberPickerXmin.setValue(-4);
            numberPickerXmax.setValue(4);
            numberPickerYmin.setValue(-2);
            numberPickerYmax.setValue(7);

            xmin = -4;
            xmax = 4;
            ymin = -7;
            ymax = 2;
        });

        // Each field is written to preferences before Unity is signalled for it, and
        // theme_switcher is signalled last.
        buttonSave.setOnClickListener(v -> {
            sharedPrefEditor.putInt(key1, xmin).apply();
            sharedPrefEditor.putInt(key2, xmax).apply();
            sharedPrefEditor.putInt(key3, ymin).apply();
            sharedPrefEditor.putInt(key4, ymax).apply();
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged(key1);
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged(key2);
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged(key3);
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged(key4);
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
            cancel();
        });
    }
    /**
     * Does nothing below Lollipop. Android applies a status bar color only when the translucent
     * flag is cleared and the window draws system bar backgrounds.
     */
    private void setStatusBarColor(int color){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            Objects.requireNonNull(window).clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            Log.d("System", "Status bar color: " + color);
        }
    }
}

/*
 * Builds the color-editing panel for the wallpaper: ten active color cubes and fifteen favorite
 * cubes, each an ImageView tinted with setColorFilter from arrays read through ColorUtils.
 * onActivityCreated loads both arrays, resizes the cells for the screen, shows or hides cubes 7–10
 * by scene and wires every cube to one shared click, long-click and drag listener. A click records
 * the cube's id and tag in static fields and opens ColorPickerFragment; a long click vibrates,
 * stores the cube's color in the static activeColor and starts a drag whose clip data carries the
 * cube's tag. The randomize and theme-load buttons repaint cubes 1–10 and tell the Unity wallpaper
 * through preferenceChanged. The color-correction path writes the "colorCorrection" preference
 * before sending that notice.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.lostpolygon.unity.livewallpaper.LiveWallpaperUnityFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Suppresses deprecation warnings for onActivityCreated, View.startDrag and
 * Vibrator.vibrate(long), which are still called on the older API paths below.
 */
@SuppressWarnings("deprecation")
public class ColorController extends Fragment implements Scene3ColorChangeListener {

    /**
     * Static so other classes can read it through the getter without a fragment instance; the
     * click listener sets it to "colorKey1".."colorKey10" or "colorKey21".."colorKey35", and it
     * stays null until the first click.
     */
    private static String activeColorCubeTag;
    /**
     * View id of the most recently clicked cube, set together with activeColorCubeTag by the click
     * listener; 0 until the first click.
     */
    private static int activeColorCubeId;
    /**
     * Color of the last long-pressed or clicked cube, set by setActiveColor and read by callback
     * to compute the light correction.
     */
    private static int activeColor;
    private ColorUtils colorUtils;
    /**
     * Index i holds the color of imageView(i+1) and of tag "colorKey(i+1)"; the initial array is
     * replaced by the stored colors in onActivityCreated and again after randomize or theme load.
     */
    private static int[] activeColors = new int[10];
    /**
     * Index i holds the color of imageViewF(i+1), whose tag is "colorKey(21+i)"; for example
     * favoriteColors[3] belongs to "colorKey24".
     */
    private static int[] favoriteColors = new int[15];
    private FragmentManager fragmentManager;
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7,
            imageView8, imageView9, imageView10, imageViewF1, imageViewF2, imageViewF3, imageViewF4,
            imageViewF5, imageViewF6, imageViewF7, imageViewF8, imageViewF9, imageViewF10,
            imageViewF11, imageViewF12, imageViewF13, imageViewF14, imageViewF15;
    /**
     * Taken from the application context in onActivityCreated and used only by the long-click
     * listener.
     */
    private Vibrator vibrator;
    /**
     * Written by getThemeList each time the load dialog is built and read by that dialog's confirm
     * handler to pick the stored index for the last spinner entry; it holds 1 or 2.
     */
    private int customThemeNumber;

    /**
     * Returns the tag stored by the last cube click; these static getters return whatever the most
     * recent fragment instance wrote.
     */
    public static String getActiveColorCubeTag() {
        return activeColorCubeTag;
    }

    public static int getActiveColorCubeId() {
        return activeColorCubeId;
    }

    public static int getActiveColor() {
        return activeColor;
    }

    /**
     * attachToRoot is false because the fragment manager attaches the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.colorcontroller, container, false);
    }

    /**
     * Everything here needs the inflated view, since each lookup goes through getView or
     * requireView, and the layout must contain every id looked up below, or the later
     * setColorFilter calls throw NullPointerException.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created before anything else because getThemeList and setActiveColor, reached from
        // listeners set up below, use this field.
        colorUtils = new ColorUtils();
        Context context = getActivity().getApplicationContext();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A single drag listener instance receives this fragment and is attached to all 25 cubes
        // further down.
        myDragEventListener drag = new myDragEventListener(this);
        // Expects this fragment to be nested in another fragment; the manager one level above the
        // parent is kept so the click listener can show the color picker there.
        fragmentManager = getParentFragment().getParentFragmentManager();

        // Both arrays are loaded before the setColorFilter calls near the end of this method,
        // which index into them directly.
        favoriteColors = colorUtils.getFavoriteColorsFromBD();
        activeColors = colorUtils.getActiveColorsFromDB();

        //get references to screen elements
        imageView1 = (ImageView) requireView().findViewById(R.id.imageView1);
        imageView2 = (ImageView) getView().findViewById(R.id.imageView2);
        imageView3 = (ImageView) getView().findViewById(R.id.imageView3);
        imageView4 = (ImageView) getView().findViewById(R.id.imageView4);
        imageView5 = (ImageView) getView().findViewById(R.id.imageView5);
        imageView6 = (ImageView) getView().findViewById(R.id.imageView6);
        imageView7 = (ImageView) getView().findViewById(R.id.imageView7);
        imageView8 = (ImageView) getView().findViewById(R.id.imageView8);
        imageView9 = (ImageView) getView().findViewById(R.id.imageView9);
        imageView10 = (ImageView) getView().findViewById(R.id.imageView10);

        // The K views are kept local: they are only resized below and, for K6–K9, shown or hidden
        // alongside cubes 7–10.
        ImageView imageViewK1 = (ImageView) getView().findViewById(R.id.imageViewK1);
        ImageView imageViewK2 = (ImageView) getView().findViewById(R.id.imageViewK2);
        ImageView imageViewK3 = (ImageView) getView().findViewById(R.id.imageViewK3);
        ImageView imageViewK4 = (ImageView) getView().findViewById(R.id.imageViewK4);
        ImageView imageViewK5 = (ImageView) getView().findViewById(R.id.imageViewK5);
        ImageView imageViewK6 = (ImageView) getView().findViewById(R.id.imageViewK6);
        ImageView imageViewK7 = (ImageView) getView().findViewById(R.id.imageViewK7);
        ImageView imageViewK8 = (ImageView) getView().findViewById(R.id.imageViewK8);
        ImageView imageViewK9 = (ImageView) getView().findViewById(R.id.imageViewK9);
        ImageView imageViewK10 = (ImageView) getView().findViewById(R.id.imageViewK10);

        imageViewF1 = (ImageView) getView().findViewById(R.id.imageViewF1);
        imageViewF2 = (ImageView) getView().findViewById(R.id.imageViewF2);
        imageViewF3 = (ImageView) getView().findViewById(R.id.imageViewF3);
        imageViewF4 = (ImageView) getView().findViewById(R.id.imageViewF4);
        imageViewF5 = (ImageView) getView().findViewById(R.id.imageViewF5);
        imageViewF6 = (ImageView) getView().findViewById(R.id.imageViewF6);
        imageViewF7 = (ImageView) getView().findViewById(R.id.imageViewF7);
        imageViewF8 = (ImageView) getView().findViewById(R.id.imageViewF8);
        imageViewF9 = (ImageView) getView().findViewById(R.id.imageViewF9);
        imageViewF10 = (ImageView) getView().findViewById(R.id.imageViewF10);
        imageViewF11 = (ImageView) getView().findViewById(R.id.imageViewF11);
        imageViewF12 = (ImageView) getView().findViewById(R.id.imageViewF12);
        imageViewF13 = (ImageView) getView().findViewById(R.id.imageViewF13);
        imageViewF14 = (ImageView) getView().findViewById(R.id.imageViewF14);
        imageViewF15 = (ImageView) getView().findViewById(R.id.imageViewF15);

        ImageView imageViewKF1 = (ImageView) getView().findViewById(R.id.imageViewKF1);
        ImageView imageViewKF2 = (ImageView) getView().findViewById(R.id.imageViewKF2);
        ImageView imageViewKF3 = (ImageView) getView().findViewById(R.id.imageViewKF3);
        ImageView imageViewKF4 = (ImageView) getView().findViewById(R.id.imageViewKF4);
        ImageView imageViewKF5 = (ImageView) getView().findViewById(R.id.imageViewKF5);
        ImageView imageViewKF6 = (ImageView) getView().findViewById(R.id.imageViewKF6);
        ImageView imageViewKF7 = (ImageView) getView().findViewById(R.id.imageViewKF7);
        ImageView imageViewKF8 = (ImageView) getView().findViewById(R.id.imageViewKF8);
        ImageView imageViewKF9 = (ImageView) getView().findViewById(R.id.imageViewKF9);
        ImageView imageViewKF10 = (ImageView) getView().findViewById(R.id.imageViewKF10);
        ImageView imageViewKF11 = (ImageView) getView().findViewById(R.id.imageViewKF11);
        ImageView imageViewKF12 = (ImageView) getView().findViewById(R.id.imageViewKF12);
        ImageView imageViewKF13 = (ImageView) getView().findViewById(R.id.imageViewKF13);
        ImageView imageViewKF14 = (ImageView) getView().findViewById(R.id.imageViewKF14);
        ImageView imageViewKF15 = (ImageView) getView().findViewById(R.id.imageViewKF15);

        // The ten active cubes come first, then the fifteen favorites; colorCellskeys lists its 25
        // views in the same order, although the sizing loops walk the two arrays separately.
        ImageView[] colorCells = {
                imageView1, imageView2, imageView3, imageView4, imageView5, imageView6,
                imageView7, imageView8, imageView9, imageView10,

                imageViewF1, imageViewF2, imageViewF3, imageViewF4, imageViewF5,
                imageViewF6, imageViewF7, imageViewF8, imageViewF9, imageViewF10,
                imageViewF11, imageViewF12, imageViewF13, imageViewF14, imageViewF15};

        ImageView[] colorCellskeys = {
                imageViewK1, imageViewK2, imageViewK3, imageViewK4, imageViewK5,
                imageViewK6, imageViewK7, imageViewK8, imageViewK9, imageViewK10,

                imageViewKF1, imageViewKF2, imageViewKF3, imageViewKF4, imageViewKF5,
                imageViewKF6, imageViewKF7, imageViewKF8, imageViewKF9, imageViewKF10,
                imageViewKF11, imageViewKF12, imageViewKF13, imageViewKF14, imageViewKF15};

        //Адаптация цветного прямоугольника под разлтчные размеры экрана
        if ((App.getScreenDensity() >= 3) && (App.getScreenDensity() < 3.5) && (App.getdSize() < 2) || (App.getScreenDensity() >= 4) && (App.getdSize() < 2)) {
            // && binds tighter than ||, so this branch covers density 3 to below 3.5 with dSize
            // under 2, or density 4 and up with dSize under 2; cubes become 40 dp and keys 45 dp,
            // converted to pixels by multiplying by the density, so at density 3 a cube is 120 px
            // and a key 135 px.
            for (int i = 0; i < colorCells.length; i++) {
                // The LayoutParams object is changed in place and then set back, because
                // setLayoutParams is what makes the view lay itself out again.
                ViewGroup.LayoutParams lp = colorCells[i].getLayoutParams();
                lp.height = Math.round(40 * App.getScreenDensity());
                lp.width = Math.round(40 * App.getScreenDensity());
                colorCells[i].setLayoutParams(lp);
            }
            for (int i = 0; i < colorCellskeys.length; i++) {
                ViewGroup.LayoutParams lpKey = colorCellskeys[i].getLayoutParams();
                lpKey.height = Math.round(45 * App.getScreenDensity());
                lpKey.width = Math.round(45 * App.getScreenDensity());
                colorCellskeys[i].setLayoutParams(lpKey);
            }
        } else if ((App.getScreenDensity() >= 3.5) && (App.getScreenDensity() < 4) && (App.getdSize()) < 2) {
            // Density 3.5 to below 4 with dSize under 2 gives 45 dp cubes and 51 dp keys; at
            // density 3.5 that is Math.round(157.5) = 158 px and Math.round(178.5) = 179 px.
            for (int i = 0; i < colorCells.length; i++) {
                ViewGroup.LayoutParams lp = colorCells[i].getLayoutParams();
                lp.height = Math.round(45 * App.getScreenDensity());
                lp.width = Math.round(45 * App.getScreenDensity());
                colorCells[i].setLayoutParams(lp);
            }
            for (int i = 0; i < colorCellskeys.length; i++) {
                ViewGroup.LayoutParams lpKey = colorCellskeys[i].getLayoutParams();
                lpKey.height = Math.round(51 * App.getScreenDensity());
                lpKey.width = Math.round(51 * App.getScreenDensity());
                colorCellskeys[i].setLayoutParams(lpKey);
            }
        } else if ((App.getScreenDensity() >= 3.5) && (App.getScreenDensity() < 4) && (App.getdSize() >= 2)) {
            // Same density range but dSize 2 or more gives slightly larger cells, 46 dp and 52 dp.
            for (int i = 0; i < colorCells.length; i++) {
                ViewGroup.LayoutParams lp = colorCells[i].getLayoutParams();
                lp.height = Math.round(46 * App.getScreenDensity());
                lp.width = Math.round(46 * App.getScreenDensity());
                colorCells[i].setLayoutParams(lp);
            }
            for (int i = 0; i < colorCellskeys.length; i++) {
                ViewGroup.LayoutParams lpKey = colorCellskeys[i].getLayoutParams();
                lpKey.height = Math.round(52 * App.getScreenDensity());
                lpKey.width = Math.round(52 * App.getScreenDensity());
                colorCellskeys[i].setLayoutParams(lpKey);
            }
        } else if ((App.getScreenDensity() >= 1.6) && (App.getScreenDensity() < 2)) {
            // Density 1.6 to below 2 also gets 46 dp and 52 dp, whatever dSize is; densities
            // outside every branch, such as 2.5, keep the sizes from the layout file.
            for (int i = 0; i < colorCells.length; i++) {
                ViewGroup.LayoutParams lp = colorCells[i].getLayoutParams();
                lp.height = Math.round(46 * App.getScreenDensity());
                lp.width = Math.round(46 * App.getScreenDensity());
                colorCells[i].setLayoutParams(lp);
            }
            for (int i = 0; i < colorCellskeys.length; i++) {
                ViewGroup.LayoutParams lpKey = colorCellskeys[i].getLayoutParams();
                lpKey.height = Math.round(52 * App.getScreenDensity());
                lpKey.width = Math.round(52 * App.getScreenDensity());
                colorCellskeys[i].setLayoutParams(lpKey);
            }
        }

        //Кнопка информации
        ImageButton infoButton = (ImageButton) getView().findViewById(R.id.info2);
        // The dialog text depends on the scene: scene 3 gets its own message, every other scene
        // shares one.
        infoButton.setOnClickListener(v -> {
            // The builder gets a themed wrapper of the activity so the dialog uses the
            // CustomAlertDialog style.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(new androidx.appcompat.view.ContextThemeWrapper(getActivity(), R.style.CustomAlertDialog));
            if (SettingsFragmentV2.getActiveScene() != 3) {
                alertDialog.setTitle(R.string.info_tittle)
                        .setIcon(R.drawable.info)
                        .setMessage(R.string.info_text_color_controller)
                        .setNegativeButton(R.string.button_ok, (dialog, id) -> dialog.cancel());
            } else {
                alertDialog.setTitle(R.string.info_tittle)
                        .setIcon(R.drawable.info)
                        .setMessage(R.string.info_text_color_controller2)
                        .setNegativeButton(R.string.button_ok, (dialog, id) -> dialog.cancel());
            }
            AlertDialog alert = alertDialog.create();
            alert.show();
            Log.d("System", "Color picker info was activated");
        });

        //Случайные цвета
        Button buttonRandomize = (Button) getView().findViewById(R.id.button11);
        // Only cubes 1–10 change here; the favorite cubes keep their colors.
        buttonRandomize.setOnClickListener(v -> {
            // colorRandomize runs first, and the new colors are then read back through
            // ColorUtils.getColorsFDB, so this order has to stay.
            colorUtils.colorRandomize();
            activeColors = ColorUtils.getColorsFDB();
            imageView1.setColorFilter(activeColors[0]);
            imageView2.setColorFilter(activeColors[1]);
            imageView3.setColorFilter(activeColors[2]);
            imageView4.setColorFilter(activeColors[3]);
            imageView5.setColorFilter(activeColors[4]);
            imageView6.setColorFilter(activeColors[5]);
            imageView7.setColorFilter(activeColors[6]);
            imageView8.setColorFilter(activeColors[7]);
            imageView9.setColorFilter(activeColors[8]);
            imageView10.setColorFilter(activeColors[9]);
            // Scene 3 also gets the color correction recomputed; ColorCorrection sends its own
            // preference notices as well.
            if (SettingsFragmentV2.getActiveScene() == 3) {
                ColorCorrection();
            }

            // The "theme_switcher" key is sent to the Unity wallpaper so it reloads its colors
            // after randomizing.
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher"); //обновить обои

            Log.d("System", "Colors were randomized");
        });

        //Активация активных кубиков
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The scene name comes from the "scenes_selection" preference and defaults to "Scene 1";
        // getThemeList, by contrast, gets its scene number from SettingsFragmentV2.getActiveScene.
        String activeScene = sharedPref.getString("scenes_selection", "Scene 1");
        // Only cubes 7–10 and keys K6–K9 are switched; cubes 1–6 stay as the layout defines them,
        // and a name not listed leaves all of them unchanged. Visible cube counts: Scene 5 has 6,
        // Scene 9 has 7, Scene 2 has 8, Scenes 1, 6 and 7 have 9, and Scenes 3, 4, 8 and 10 have
        // 10.
        switch (activeScene) {
            case "Scene 1":
                // Each key view is one number below the cube it follows: imageView7 pairs with
                // imageViewK6 and imageView10 with imageViewK9.
                imageView7.setVisibility(View.VISIBLE);
                imageView8.setVisibility(View.VISIBLE);
                imageView9.setVisibility(View.VISIBLE);
                imageView10.setVisibility(View.INVISIBLE);

                imageViewK6.setVisibility(View.VISIBLE);
                imageViewK7.setVisibility(View.VISIBLE);
                imageViewK8.setVisibility(View.VISIBLE);
                imageViewK9.setVisibility(View.INVISIBLE);
                break;
            case "Scene 2":
                imageView7.setVisibility(View.VISIBLE);
                imageView8.setVisibility(View.VISIBLE);
                imageView9.setVisibility(View.INVISIBLE);
                imageView10.setVisibility(View.INVISIBLE);

                imageViewK6.setVisibility(View.VISIBLE);
                imageViewK7.setVisibility(View.VISIBLE);
                imageViewK8.setVisibility(View.INVISIBLE);
                imageViewK9.setVisibility(View.INVISIBLE);
                break;
            case "Scene 3":
                imageView7.setVisibility(View.VISIBLE);
                imageView8.setVisibility(View.VISIBLE);
                imageView9.setVisibility(View.VISIBLE);
                imageView10.setVisibility(View.VISIBLE);

                imageViewK6.setVisibility(View.VISIBLE);
                imageViewK7.setVisibility(View.VISIBLE);
                imageViewK8.setVisibility(View.VISIBLE);
                imageViewK9.setVisibility(View.VISIBLE);
                break;
            case "Scene 4":
                imageView7.setVisibility(View.VISIBLE);
                imageView8.setVisibility(View.VISIBLE);
                imageView9.setVisibility(View.VISIBLE);
                imageView10.setVisibility(View.VISIBLE);

                imageViewK6.setVisibility(View.VISIBLE);
                imageViewK7.setVisibility(View.VISIBLE);
                imageViewK8.setVisibility(View.VISIBLE);
                imageViewK9.setVisibility(View.VISIBLE);
                break;
            case "Scene 5":
                imageView7.setVisibility(View.INVISIBLE);
                imageView8.setVisibility(View.INVISIBLE);
                imageView9.setVisibility(View.INVISIBLE);
                imageView10.setVisibility(View.INVISIBLE);

                imageViewK6.setVisibility(View.INVISIBLE);
                imageViewK7.setVisibility(View.INVISIBLE);
                imageViewK8.setVisibility(View.INVISIBLE);
                imageViewK9.setVisibility(View.INVISIBLE);
                break;
            case "Scene 6":
                imageView7.setVisibility(View.VISIBLE);
                imageView8.setVisibility(View.VISIBLE);
                imageView9.setVisibility(View.VISIBLE);
                imageView10.setVisibility(View.INVISIBLE);

                imageViewK6.setVisibility(View.VISIBLE);
                imageViewK7.setVisibility(View.VISIBLE);
                imageViewK8.setVisibility(View.VISIBLE);
                imageViewK9.setVisibility(View.INVISIBLE);
                break;
            case "Scene 7":
                imageView7.setVisibility(View.VISIBLE);
                imageView8.setVisibility(View.VISIBLE);
                imageView9.setVisibility(View.VISIBLE);
                imageView10.setVisibility(View.INVISIBLE);

                imageViewK6.setVisibility(View.VISIBLE);
                imageViewK7.setVisibility(View.VISIBLE);
                imageViewK8.setVisibility(View.VISIBLE);
                imageViewK9.setVisibility(View.INVISIBLE);
                break;
            case "Scene 8":
                imageView7.setVisibility(View.VISIBLE);
                imageView8.setVisibility(View.VISIBLE);
                imageView9.setVisibility(View.VISIBLE);
                imageView10.setVisibility(View.VISIBLE);

                imageViewK6.setVisibility(View.VISIBLE);
                imageViewK7.setVisibility(View.VISIBLE);
                imageViewK8.setVisibility(View.VISIBLE);
                imageViewK9.setVisibility(View.VISIBLE);
                break;
            case "Scene 9":
                imageView7.setVisibility(View.VISIBLE);
                imageView8.setVisibility(View.INVISIBLE);
                imageView9.setVisibility(View.INVISIBLE);
                imageView10.setVisibility(View.INVISIBLE);

                imageViewK6.setVisibility(View.VISIBLE);
                imageViewK7.setVisibility(View.INVISIBLE);
                imageViewK8.setVisibility(View.INVISIBLE);
                imageViewK9.setVisibility(View.INVISIBLE);
                break;
            case "Scene 10":
                imageView7.setVisibility(View.VISIBLE);
                imageView8.setVisibility(View.VISIBLE);
                imageView9.setVisibility(View.VISIBLE);
                imageView10.setVisibility(View.VISIBLE);

                imageViewK6.setVisibility(View.VISIBLE);
                imageViewK7.setVisibility(View.VISIBLE);
                imageViewK8.setVisibility(View.VISIBLE);
                imageViewK9.setVisibility(View.VISIBLE);
                break;
        }

        Log.d("System", "The values of the number of active cubes were applied");

        //Загрузка цеветовых схем
        Button buttonLoadColors = (Button) getView().findViewById(R.id.button1);
        // The dialog and its spinner contents are rebuilt on every press, so getThemeList runs
        // again and refreshes customThemeNumber before the confirm handler can read it.
        buttonLoadColors.setOnClickListener(v -> {
            AlertDialog.Builder colorLoadDialog = new AlertDialog.Builder(getActivity());
            View colorLoadDialogView = getActivity().getLayoutInflater().inflate(R.layout.colorsloader, null);
            Spinner themeSelectionSpinner = (Spinner) colorLoadDialogView.findViewById(R.id.spinner1);
            Button confirmLoadButton = (Button) colorLoadDialogView.findViewById(R.id.button4);
            Button cancelLoadButton = (Button) colorLoadDialogView.findViewById(R.id.button5);

            // The list excludes the currently active theme, so spinner positions after it are
            // shifted down by one compared with the full resource array.
            ArrayAdapter<String> themesAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, getThemeList(SettingsFragmentV2.getActiveScene()));
            themesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            themeSelectionSpinner.setAdapter(themesAdapter);
            // The selection is not tracked here; the confirm handler reads getSelectedItemPosition
            // directly.
            themeSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

            colorLoadDialog.setView(colorLoadDialogView);
            AlertDialog dialog = colorLoadDialog.create();
            // A transparent window background lets the inflated layout's own background show;
            // requireNonNull throws if the dialog has no window.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            // Cancelling only closes the dialog; no colors or preferences change.
            cancelLoadButton.setOnClickListener(cancelLoad -> {
                dialog.cancel();
            });

            confirmLoadButton.setOnClickListener(confirmLoad -> {

                // This local ColorUtils shadows the field; it is used only for the getColorsFromDB
                // calls below.
                ColorUtils colorUtils = new ColorUtils();

                // The last spinner entry stands for a user theme. Because getThemeList removed the
                // active theme, the adapter count is one short, so the DB index is rebuilt from
                // customThemeNumber. With five themes and the active one at position 3,
                // customThemeNumber is 1, the count is 4 and theme 5 is loaded. With the active
                // one at position 4, it is 2 and theme 4 is loaded. getThemeList sets it anew on
                // every open.
                if ((themeSelectionSpinner.getSelectedItemPosition() + 1) == themesAdapter.getCount()) {

                    if (customThemeNumber == 2) {
                        colorUtils.getColorsFromDB(themeSelectionSpinner.getAdapter().getCount());
                    } else if (customThemeNumber == 1) {
                        colorUtils.getColorsFromDB(themeSelectionSpinner.getAdapter().getCount() + 1);
                    }

                } else {
                    // Any other position loads the stored theme numbered position + 1; position 0
                    // loads theme 1.
                    colorUtils.getColorsFromDB(themeSelectionSpinner.getSelectedItemPosition() + 1);
                }

                // Scenes 7 and 3 call getColorsFromDB a second time after the call above. Scene 7
                // maps position 0 to index 2 and position 1 to index 1; scene 3 maps positions 0,
                // 1 and 2 to indexes 3, 1 and 2. The colors read below come after that second
                // call.
                if (SettingsFragmentV2.getActiveScene() == 7) {
                    if (themeSelectionSpinner.getSelectedItemPosition() == 0) {
                        colorUtils.getColorsFromDB(themeSelectionSpinner.getSelectedItemPosition() + 2);
                    } else if (themeSelectionSpinner.getSelectedItemPosition() == 1) {
                        colorUtils.getColorsFromDB(themeSelectionSpinner.getSelectedItemPosition());
                    }
                } else if (SettingsFragmentV2.getActiveScene() == 3) {
                    if (themeSelectionSpinner.getSelectedItemPosition() == 0) {
                        colorUtils.getColorsFromDB(themeSelectionSpinner.getSelectedItemPosition() + 3);
                    } else if (themeSelectionSpinner.getSelectedItemPosition() == 1) {
                        colorUtils.getColorsFromDB(themeSelectionSpinner.getSelectedItemPosition());
                    } else if (themeSelectionSpinner.getSelectedItemPosition() == 2) {
                        colorUtils.getColorsFromDB(themeSelectionSpinner.getSelectedItemPosition());
                    }
                }

                // The loaded colors are read back and painted onto cubes 1–10; favorites are not
                // touched.
                activeColors = ColorUtils.getColorsFDB();
                imageView1.setColorFilter(activeColors[0]);
                imageView2.setColorFilter(activeColors[1]);
                imageView3.setColorFilter(activeColors[2]);
                imageView4.setColorFilter(activeColors[3]);
                imageView5.setColorFilter(activeColors[4]);
                imageView6.setColorFilter(activeColors[5]);
                imageView7.setColorFilter(activeColors[6]);
                imageView8.setColorFilter(activeColors[7]);
                imageView9.setColorFilter(activeColors[8]);
                imageView10.setColorFilter(activeColors[9]);

                // Unlike randomize, a theme load recomputes the correction in every scene, and
                // ColorCorrection also sends "theme_switcher", so the wallpaper refreshes without
                // a separate call here.
                ColorCorrection();

                Log.d("System", "Theme colors have been loaded");
                dialog.cancel();
            });
        });

        //Устанавливаем цвета на кубики
        imageView1.setColorFilter(activeColors[0]);
        // These are the colors loaded at the top of this method, painted before any listener can
        // fire.
        imageView2.setColorFilter(activeColors[1]);
        imageView3.setColorFilter(activeColors[2]);
        imageView4.setColorFilter(activeColors[3]);
        imageView5.setColorFilter(activeColors[4]);
        imageView6.setColorFilter(activeColors[5]);
        imageView7.setColorFilter(activeColors[6]);
        imageView8.setColorFilter(activeColors[7]);
        imageView9.setColorFilter(activeColors[8]);
        imageView10.setColorFilter(activeColors[9]);

        // Favorite cubes take their colors from favoriteColors; all 15 indexes are read, so the
        // array must hold at least 15 entries.
        imageViewF1.setColorFilter(favoriteColors[0]);
        imageViewF2.setColorFilter(favoriteColors[1]);
        imageViewF3.setColorFilter(favoriteColors[2]);
        imageViewF4.setColorFilter(favoriteColors[3]);
        imageViewF5.setColorFilter(favoriteColors[4]);
        imageViewF6.setColorFilter(favoriteColors[5]);
        imageViewF7.setColorFilter(favoriteColors[6]);
        imageViewF8.setColorFilter(favoriteColors[7]);
        imageViewF9.setColorFilter(favoriteColors[8]);
        imageViewF10.setColorFilter(favoriteColors[9]);
        imageViewF11.setColorFilter(favoriteColors[10]);
        imageViewF12.setColorFilter(favoriteColors[11]);
        imageViewF13.setColorFilter(favoriteColors[12]);
        imageViewF14.setColorFilter(favoriteColors[13]);
        imageViewF15.setColorFilter(favoriteColors[14]);


        //устанавливаем тэги для кубиков
        imageView1.setTag("colorKey1");
        // The tags are the keys setActiveColor switches on and also become the drag clip's label
        // and text, so changing a tag string means changing those cases too.
        imageView2.setTag("colorKey2");
        imageView3.setTag("colorKey3");
        imageView4.setTag("colorKey4");
        imageView5.setTag("colorKey5");
        imageView6.setTag("colorKey6");
        imageView7.setTag("colorKey7");
        imageView8.setTag("colorKey8");
        imageView9.setTag("colorKey9");
        imageView10.setTag("colorKey10");

        // Favorites are numbered from colorKey21, so a favorite's array index is its tag number
        // minus 21, while an active cube's index is its number minus 1.
        imageViewF1.setTag("colorKey21");
        imageViewF2.setTag("colorKey22");
        imageViewF3.setTag("colorKey23");
        imageViewF4.setTag("colorKey24");
        imageViewF5.setTag("colorKey25");
        imageViewF6.setTag("colorKey26");
        imageViewF7.setTag("colorKey27");
        imageViewF8.setTag("colorKey28");
        imageViewF9.setTag("colorKey29");
        imageViewF10.setTag("colorKey30");
        imageViewF11.setTag("colorKey31");
        imageViewF12.setTag("colorKey32");
        imageViewF13.setTag("colorKey33");
        imageViewF14.setTag("colorKey34");
        imageViewF15.setTag("colorKey35");

        //устанавливаем обработчик длительного нажатия на кубики
        imageView1.setOnLongClickListener(m_onLongClickListener);
        imageView2.setOnLongClickListener(m_onLongClickListener);
        imageView3.setOnLongClickListener(m_onLongClickListener);
        imageView4.setOnLongClickListener(m_onLongClickListener);
        imageView5.setOnLongClickListener(m_onLongClickListener);
        imageView6.setOnLongClickListener(m_onLongClickListener);
        imageView7.setOnLongClickListener(m_onLongClickListener);
        imageView8.setOnLongClickListener(m_onLongClickListener);
        imageView9.setOnLongClickListener(m_onLongClickListener);
        imageView10.setOnLongClickListener(m_onLongClickListener);

        // Favorites can be long-pressed as well, so a drag can start from a favorite cube.
        imageViewF1.setOnLongClickListener(m_onLongClickListener);
        imageViewF2.setOnLongClickListener(m_onLongClickListener);
        imageViewF3.setOnLongClickListener(m_onLongClickListener);
        imageViewF4.setOnLongClickListener(m_onLongClickListener);
        imageViewF5.setOnLongClickListener(m_onLongClickListener);
        imageViewF6.setOnLongClickListener(m_onLongClickListener);
        imageViewF7.setOnLongClickListener(m_onLongClickListener);
        imageViewF8.setOnLongClickListener(m_onLongClickListener);
        imageViewF9.setOnLongClickListener(m_onLongClickListener);
        imageViewF10.setOnLongClickListener(m_onLongClickListener);
        imageViewF11.setOnLongClickListener(m_onLongClickListener);
        imageViewF12.setOnLongClickListener(m_onLongClickListener);
        imageViewF13.setOnLongClickListener(m_onLongClickListener);
        imageViewF14.setOnLongClickListener(m_onLongClickListener);
        imageViewF15.setOnLongClickListener(m_onLongClickListener);

        //устанавливаем обработчик контейнерам перетаскивания
        imageView1.setOnDragListener(drag);
        imageView2.setOnDragListener(drag);
        imageView3.setOnDragListener(drag);
        imageView4.setOnDragListener(drag);
        imageView5.setOnDragListener(drag);
        imageView6.setOnDragListener(drag);
        imageView7.setOnDragListener(drag);
        imageView8.setOnDragListener(drag);
        imageView9.setOnDragListener(drag);
        imageView10.setOnDragListener(drag);

        // All 25 cubes accept drops through the same listener instance, so one listener serves
        // every source and target pair.
        imageViewF1.setOnDragListener(drag);
        imageViewF2.setOnDragListener(drag);
        imageViewF3.setOnDragListener(drag);
        imageViewF4.setOnDragListener(drag);
        imageViewF5.setOnDragListener(drag);
        imageViewF6.setOnDragListener(drag);
        imageViewF7.setOnDragListener(drag);
        imageViewF8.setOnDragListener(drag);
        imageViewF9.setOnDragListener(drag);
        imageViewF10.setOnDragListener(drag);
        imageViewF11.setOnDragListener(drag);
        imageViewF12.setOnDragListener(drag);
        imageViewF13.setOnDragListener(drag);
        imageViewF14.setOnDragListener(drag);
        imageViewF15.setOnDragListener(drag);

        //устанавливаем обработчик для клика по кубикам
        imageView1.setOnClickListener(m_onClickListener);
        imageView2.setOnClickListener(m_onClickListener);
        imageView3.setOnClickListener(m_onClickListener);
        imageView4.setOnClickListener(m_onClickListener);
        imageView5.setOnClickListener(m_onClickListener);
        imageView6.setOnClickListener(m_onClickListener);
        imageView7.setOnClickListener(m_onClickListener);
        imageView8.setOnClickListener(m_onClickListener);
        imageView9.setOnClickListener(m_onClickListener);
        imageView10.setOnClickListener(m_onClickListener);

        // Favorites open the picker as well, so activeColorCubeTag can hold
        // "colorKey21".."colorKey35", not only the active-cube tags.
        imageViewF1.setOnClickListener(m_onClickListener);
        imageViewF2.setOnClickListener(m_onClickListener);
        imageViewF3.setOnClickListener(m_onClickListener);
        imageViewF4.setOnClickListener(m_onClickListener);
        imageViewF5.setOnClickListener(m_onClickListener);
        imageViewF6.setOnClickListener(m_onClickListener);
        imageViewF7.setOnClickListener(m_onClickListener);
        imageViewF8.setOnClickListener(m_onClickListener);
        imageViewF9.setOnClickListener(m_onClickListener);
        imageViewF10.setOnClickListener(m_onClickListener);
        imageViewF11.setOnClickListener(m_onClickListener);
        imageViewF12.setOnClickListener(m_onClickListener);
        imageViewF13.setOnClickListener(m_onClickListener);
        imageViewF14.setOnClickListener(m_onClickListener);
        imageViewF15.setOnClickListener(m_onClickListener);
    }

    //Определяем какой кубик был нажат во время long click, получаем ссылку на обьект с нужным цветом из массива и помещаем его в активную переменную
    @SuppressLint("NonConstantResourceId")
    private void setActiveColor(String tag) {

        // Both arrays are reloaded from storage on every call, so a color saved after
        // onActivityCreated is picked up here rather than the stale copy.
        favoriteColors = colorUtils.getFavoriteColorsFromBD();
        activeColors = colorUtils.getActiveColorsFromDB();

        // A tag that matches no case leaves activeColor at its previous value; "colorKey24", for
        // example, yields favoriteColors[3].
        switch (tag) {
            case "colorKey1":
                activeColor = activeColors[0];
                break;

            case "colorKey2":
                activeColor = activeColors[1];
                break;

            case "colorKey3":
                activeColor = activeColors[2];
                break;

            case "colorKey4":
                activeColor = activeColors[3];
                break;

            case "colorKey5":
                activeColor = activeColors[4];
                break;

            case "colorKey6":
                activeColor = activeColors[5];
                break;

            case "colorKey7":
                activeColor = activeColors[6];
                break;

            case "colorKey8":
                activeColor = activeColors[7];
                break;

            case "colorKey9":
                activeColor = activeColors[8];
                break;

            case "colorKey10":
                activeColor = activeColors[9];
                break;

            //Избранные цвета
            case "colorKey21":
                activeColor = favoriteColors[0];
                break;
            case "colorKey22":
                activeColor = favoriteColors[1];
                break;
            case "colorKey23":
                activeColor = favoriteColors[2];
                break;
            case "colorKey24":
                activeColor = favoriteColors[3];
                break;
            case "colorKey25":
                activeColor = favoriteColors[4];
                break;
            case "colorKey26":
                activeColor = favoriteColors[5];
                break;
            case "colorKey27":
                activeColor = favoriteColors[6];
                break;
            case "colorKey28":
                activeColor = favoriteColors[7];
                break;
            case "colorKey29":
                activeColor = favoriteColors[8];
                break;
            case "colorKey30":
                activeColor = favoriteColors[9];
                break;
            case "colorKey31":
                activeColor = favoriteColors[10];
                break;
            case "colorKey32":
                activeColor = favoriteColors[11];
                break;
            case "colorKey33":
                activeColor = favoriteColors[12];
                break;
            case "colorKey34":
                activeColor = favoriteColors[13];
                break;
            case "colorKey35":
                activeColor = favoriteColors[14];
                break;
        }
    }

    //Формируем список тем под текущую сцену для адаптера Спинера в диалоговом окошке
    private List<String> getThemeList(Integer scene) {
        // Returns the spinner entries for a scene, minus the theme currently active, and records
        // through customThemeNumber whether that active theme was the last entry.
        List<String> themes;
        Resources res;
        // Scene 0 means no scene has been stored yet, and it is treated as scene 3.
        if (scene == 0) {
            scene = 3; //Если при первом запуске приложения в файле настроек нет значения scenes_selection, то подставляем третью сцену.
        }

        res = getResources();
        // Scheme 1 is the fallback list for any scene number outside 1–10.
        String[] myArray = res.getStringArray(R.array.scheme_1_entries);

        switch (scene) {
            case 1:
                myArray = res.getStringArray(R.array.scheme_1_entries); //Сцена 1
                break;
            case 2:
                myArray = res.getStringArray(R.array.scheme_2_entries); //Сцена 2
                break;
            case 3:
                myArray = res.getStringArray(R.array.scheme_3_entries); //Сцена 3
                break;
            case 4:
                myArray = res.getStringArray(R.array.scheme_4_entries); //Сцена 4
                break;
            case 5:
                myArray = res.getStringArray(R.array.scheme_5_entries); //Сцена 5
                break;
            case 6:
                myArray = res.getStringArray(R.array.scheme_6_entries); //Сцена 6
                break;
            case 7:
                myArray = res.getStringArray(R.array.scheme_7_entries); //Сцена 7
                break;
            case 8:
                myArray = res.getStringArray(R.array.scheme_8_entries); //Сцена 8
                break;
            case 9:
                myArray = res.getStringArray(R.array.scheme_9_entries); //Сцена 9
                break;
            case 10:
                myArray = res.getStringArray(R.array.scheme_10_entries); //Сцена 10
                break;
        }

        // The entries are copied into an ArrayList because the list from Arrays.asList has a fixed
        // size, and the remove call below would throw UnsupportedOperationException on it.
        themes = new ArrayList<>(Arrays.asList(myArray));

        // The active theme's index must lie within the list, or themes.remove throws
        // IndexOutOfBoundsException; since pos is an int, remove deletes by index, not by value.
        int pos = colorUtils.getSpinnerPosition(scene);

        //массив с темами пользователя начинаются вовзращаются как singleTheme+1, поэтому нужно вернуть +1 или +2 к размеру массива в случае 3й сцены, если пришли с пользовательской темы
        if (pos == (themes.size() - 1)) {
            // The active theme is the last entry, so after removal the last spinner item maps to
            // the adapter count itself.
            customThemeNumber = 2;
        } else {
            // The active theme is an earlier entry. Example: with five entries and pos 3 this
            // becomes 1; the last entry then loads count + 1 = 5.
            customThemeNumber = 1;
        }

        //убираем из списка тему, которая уже был активна что бы избежать неожиданностей если пользователь захочет загрузить уже активную тему
        themes.remove(pos);

        // The returned list is one entry shorter than the resource array, which is why the confirm
        // handler rebuilds stored indexes from customThemeNumber.
        return themes;
    }

    /**
     * Scene3ColorChangeListener hook: it computes a correction from the last active color and the
     * given scene string, stores it as the int preference "colorCorrection" and then tells the
     * wallpaper about both keys.
     */
    @Override
    public void callback(String scene) {
        ColorUtils colorUtils = new ColorUtils();

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        editor.putInt("colorCorrection", colorUtils.lightCorrection(getActiveColor(), scene));
        // apply updates the in-memory preferences at once and writes to disk later, so a reader in
        // this process sees the new value when the notices below arrive.
        editor.apply();

        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("colorCorrection");
        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
    }

    /**
     * Same steps as callback, but lightCorrection gets 0 and null instead of the active color and
     * a scene; it is used after randomizing in scene 3 and after every theme load.
     */
    private void ColorCorrection() {
        ColorUtils colorUtils = new ColorUtils();

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        editor.putInt("colorCorrection", colorUtils.lightCorrection(0, null));
        editor.apply();

        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("colorCorrection");
        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
    }

    //устанавливаем обработчик длительного нажатия
    private final View.OnLongClickListener m_onLongClickListener = v -> {
        //вибрация
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Before API 26 the plain 50 ms vibrate call is used; from API 26 on the same duration
            // goes through a one-shot effect at default amplitude.
            vibrator.vibrate(50);
        } else {
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        }

        //Определяем какой кубик был нажат во время long click, получаем ссылку на обьект с нужным цветом из массива и помещаем его в активную переменную
        setActiveColor(v.getTag().toString());

        //код для обычного и для drag and drop
        ClipData.Item item = new ClipData.Item(v.getTag().toString());
        // The clip is labelled with the cube's tag and carries it again as a plain-text item, so a
        // drop target can tell which cube was dragged.
        String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};
        ClipData dragData = new ClipData(v.getTag().toString(), clipDescription, item);
        // The shadow is built from the pressed view; no local state is passed and the flags are 0,
        // so the clip is the only data the drag carries.
        MyDragShadowBuilder myShadow = new MyDragShadowBuilder(v);
        // startDragAndDrop replaces startDrag from API 24 on; both get the same arguments.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            v.startDrag(dragData, myShadow, null, 0);
        } else {
            v.startDragAndDrop(dragData, myShadow, null, 0);
        }

        Log.d("System", "Cube selected by long pressing: " + v.getId());

        // Returning true consumes the long press, so the click listener does not also fire and
        // open the picker.
        return true;
    };

    private final View.OnClickListener m_onClickListener = v -> {
        // Id and tag are stored before the picker is shown; show only commits a fragment
        // transaction, so the picker starts after this listener returns, by which time
        // setActiveColor has also updated activeColor.
        activeColorCubeId = v.getId();
        activeColorCubeTag = v.getTag().toString();
        new ColorPickerFragment().show(fragmentManager, "colorPicker");
        setActiveColor(v.getTag().toString());
        Log.d("System", "Active cube: " + activeColorCubeTag);
    };

    /**
     * Does nothing beyond the superclass; the cube colors are not refreshed when the fragment
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}

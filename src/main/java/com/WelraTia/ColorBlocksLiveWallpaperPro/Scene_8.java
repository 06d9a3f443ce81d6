/*
 * Dialog fragment that lets the user pick a colour scheme for scene 8 from a spinner and applies
 * the choice at once. onCreateView inflates the layout, and onActivityCreated fills the spinner
 * from scheme_8_entries, restores the position stored in slot 8 and installs a selection listener.
 * On each selection the listener does five things: it sets the theme number to position + 1,
 * reloads colours through getColorsFromDB, swaps a screenshot preview or the colour-picker
 * fragment into the parent's fragment2 container, saves the position, and notifies the wallpaper
 * engine. The dialog has to be nested in a parent fragment, because every transaction goes through
 * that parent's child fragment manager.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lostpolygon.unity.livewallpaper.LiveWallpaperUnityFacade;

public class Scene_8 extends androidx.fragment.app.DialogFragment {

    /**
     * Child fragment manager of the parent fragment. It is assigned in onActivityCreated and stays
     * null until then, so the selection listener depends on that setup having run.
     */
    private FragmentManager fragmentManager;
    /**
     * Slot under which ColorUtils keeps this spinner's position; the restore and the save below
     * both use it.
     */
    private final int spinnerIndex = 8;

    public Scene_8() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scene_8, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final ColorUtils colorUtils = new ColorUtils();
        // requireParentFragment throws IllegalStateException when this dialog is not a child of
        // another fragment.
        fragmentManager = requireParentFragment().getChildFragmentManager();

        // Spinner 8
        final Spinner spinner81 = (Spinner) requireView().findViewById(R.id.spinner81);
        ArrayAdapter<CharSequence> adapter81 = ArrayAdapter.createFromResource(requireActivity(), R.array.scheme_8_entries, android.R.layout.simple_spinner_item);
        adapter81.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner81.setAdapter(adapter81);
        // The stored position may not fit the current entry list, so it is clamped into range.
        // With 9 entries a stored 12 becomes 8, and a stored -1 becomes 0.
        int index81 = colorUtils.getSpinnerPosition(spinnerIndex);
        if (index81 >= adapter81.getCount()) {
            index81 = adapter81.getCount() - 1;
        } else if (index81 < 0) {
            index81 = 0;
        }
        spinner81.setSelection(index81);
        spinner81.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Both candidate fragments are created on every selection even though at most one
                // is added, so the added fragment always starts from a fresh instance.
                ScreenshotFragment screenshotFragment = new ScreenshotFragment();
                ColorController colorController = new ColorController();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Log.d("System", "Spinner 8 position: " + spinner81.getSelectedItemPosition());
                // The theme number is always position + 1, so position 3 sets theme 4. Positions 0
                // to 6 show the screenshot preview. Positions 7 and 8 show the colour picker under
                // the tag "ColorPickerFragment", so it can be found by that tag. Any other
                // position matches no case: the empty transaction is still committed, the theme
                // number is left unchanged, and the position is still saved.
                switch (spinner81.getSelectedItemPosition()) {
                    case 0:
                        fragmentTransaction.replace(R.id.fragment2, screenshotFragment);
                        ColorUtils.setThemeNumber(1);
                        colorUtils.getColorsFromDB();
                        break;
                    case 1:
                        fragmentTransaction.replace(R.id.fragment2, screenshotFragment);
                        ColorUtils.setThemeNumber(2);
                        colorUtils.getColorsFromDB();
                        break;
                    case 2:
                        fragmentTransaction.replace(R.id.fragment2, screenshotFragment);
                        ColorUtils.setThemeNumber(3);
                        colorUtils.getColorsFromDB();
                        break;
                    case 3:
                        fragmentTransaction.replace(R.id.fragment2, screenshotFragment);
                        ColorUtils.setThemeNumber(4);
                        colorUtils.getColorsFromDB();
                        break;
                    case 4:
                        fragmentTransaction.replace(R.id.fragment2, screenshotFragment);
                        ColorUtils.setThemeNumber(5);
                        colorUtils.getColorsFromDB();
                        break;
                    case 5:
                        fragmentTransaction.replace(R.id.fragment2, screenshotFragment);
                        ColorUtils.setThemeNumber(6);
                        colorUtils.getColorsFromDB();
                        break;
                    case 6:
                        fragmentTransaction.replace(R.id.fragment2, screenshotFragment);
                        ColorUtils.setThemeNumber(7);
                        colorUtils.getColorsFromDB();
                        break;
                    case 7:
                        fragmentTransaction.replace(R.id.fragment2, colorController, "ColorPickerFragment");
                        ColorUtils.setThemeNumber(8);
                        colorUtils.getColorsFromDB();
                        break;
                    case 8:
                        fragmentTransaction.replace(R.id.fragment2, colorController, "ColorPickerFragment");
                        ColorUtils.setThemeNumber(9);
                        colorUtils.getColorsFromDB();
                        break;
                }
                // commit only schedules the replace, so the new fragment is set up after the theme
                // number above has already changed.
                fragmentTransaction.commit();
                colorUtils.setSpinnerPosition(spinnerIndex, spinner81.getSelectedItemPosition());
                // The "theme_switcher" event goes through the Unity live wallpaper facade's events
                // proxy. It runs after the position is saved.
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
            }

            // An empty selection leaves the theme and the stored position as they were.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}

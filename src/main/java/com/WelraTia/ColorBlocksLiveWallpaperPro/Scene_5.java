/*
 * Builds a settings page with one drop-down of colour themes for the wallpaper. onActivityCreated
 * loads scheme_5_entries into the spinner, restores the position stored under index 5 after
 * clamping it into range, and attaches a listener. Each pick replaces the parent's R.id.fragment2
 * panel, sets theme number position plus one in ColorUtils and calls getColorsFromDB. It then
 * saves the position and notifies the Unity wallpaper through "theme_switcher".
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

public class Scene_5 extends androidx.fragment.app.DialogFragment {
    /**
     * Assigned in onActivityCreated ahead of the listener that reads it.
     */
    private FragmentManager fragmentManager;
    /**
     * Key for this page's stored drop-down position in ColorUtils, used for both reading and
     * writing.
     */
    private final int spinnerIndex = 5;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.scene_5, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Needs the view and a parent fragment: requireView and requireParentFragment below throw
        // without them.
        super.onActivityCreated(savedInstanceState);
        // Captured by the listener, so this one instance handles the restore and every later pick.
        ColorUtils colorUtils = new ColorUtils();
        //Get fragment manager
        // R.id.fragment2 is filled through the parent's child manager, so that manager is kept.
        fragmentManager = this.requireParentFragment().getChildFragmentManager();

        //Get layout id
        final Spinner spinner1 = (Spinner) this.requireView().findViewById(R.id.spinner51);
        //Create adapter
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(requireActivity(),
                R.array.scheme_5_entries, android.R.layout.simple_spinner_item);
// Specify the layout to use when the list of choices appears
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
// Apply the adapter to the spinner
        spinner1.setAdapter(spinnerAdapter);
        // Out-of-range stored values are pulled in: with nine entries, 11 becomes 8 and -2 becomes
        // 0.
        int pos = colorUtils.getSpinnerPosition(spinnerIndex);
        if (pos >= spinnerAdapter.getCount()) {
            pos = spinnerAdapter.getCount() - 1;
        } else if (pos < 0) {
            pos = 0;
        }
        // Applied before the listener is attached below.
        spinner1.setSelection(pos);
        //adds the listener for the drop down function.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // New fragments are made on each pick, and only one of them is placed.
                ScreenshotFragment screenshotFragment = new ScreenshotFragment();
                ColorController colorController = new ColorController();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Log.d("System", "Spinner 5 position: " + spinner1.getSelectedItemPosition());
                // Position n sets theme n + 1: 0 gives 1, 8 gives 9.
                switch (spinner1.getSelectedItemPosition()) {
                    case 0:
                        // Positions 0 to 6 show the screenshot page; the theme number is set
                        // before getColorsFromDB is called, so that call runs with the new number
                        // in place.
                        transaction.replace(R.id.fragment2, screenshotFragment);
                        colorUtils.setThemeNumber(1);
                        colorUtils.getColorsFromDB();
                        break;
                    case 1:
                        transaction.replace(R.id.fragment2, screenshotFragment);
                        colorUtils.setThemeNumber(2);
                        colorUtils.getColorsFromDB();
                        break;
                    case 2:
                        transaction.replace(R.id.fragment2, screenshotFragment);
                        colorUtils.setThemeNumber(3);
                        colorUtils.getColorsFromDB();
                        break;
                    case 3:
                        transaction.replace(R.id.fragment2, screenshotFragment);
                        colorUtils.setThemeNumber(4);
                        colorUtils.getColorsFromDB();
                        break;
                    case 4:
                        transaction.replace(R.id.fragment2, screenshotFragment);
                        colorUtils.setThemeNumber(5);
                        colorUtils.getColorsFromDB();
                        break;
                    case 5:
                        transaction.replace(R.id.fragment2, screenshotFragment);
                        colorUtils.setThemeNumber(6);
                        colorUtils.getColorsFromDB();
                        break;
                    case 6:
                        transaction.replace(R.id.fragment2, screenshotFragment);
                        colorUtils.setThemeNumber(7);
                        colorUtils.getColorsFromDB();
                        break;
                    case 7:
                        // Positions 7 and 8 place the colour picker under the tag
                        // "ColorPickerFragment", which findFragmentByTag can use to find it.
                        transaction.replace(R.id.fragment2, colorController, "ColorPickerFragment");
                        colorUtils.setThemeNumber(8);
                        colorUtils.getColorsFromDB();
                        break;
                    case 8:
                        transaction.replace(R.id.fragment2, colorController, "ColorPickerFragment");
                        colorUtils.setThemeNumber(9);
                        colorUtils.getColorsFromDB();
                        break;
                }
                // Committed once; the swap is scheduled rather than run at once, and a position
                // without a case commits an empty transaction.
                transaction.commit();
                // Saved even when no case matched, so such a position is still restored, after
                // clamping, next time.
                colorUtils.setSpinnerPosition(spinnerIndex, spinner1.getSelectedItemPosition());
                // Fires once per pick, after the theme number has been set.
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }
}

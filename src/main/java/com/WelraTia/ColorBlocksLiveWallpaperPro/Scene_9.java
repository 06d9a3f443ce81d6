/*
 * Dialog fragment holding the colour-scheme spinner for scene 9. It works the same way as the
 * scene 8 dialog but uses its own layout, entry array and storage slot 9. Positions 0 to 9 map to
 * theme numbers 1 to 10. The first eight positions show the static screenshot preview, and the
 * last two show the colour picker so the user can edit colours. Every selection reloads colours,
 * replaces the content of the parent fragment's fragment2 container, stores the position and sends
 * the "theme_switcher" preference event. Because the transactions use requireParentFragment's
 * child manager, the dialog works only when it is nested inside another fragment.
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

public class Scene_9 extends androidx.fragment.app.DialogFragment {

    /**
     * Set in onActivityCreated from the parent fragment; the listener's transactions rely on it
     * being non-null.
     */
    private FragmentManager fragmentManager;
    /**
     * Storage slot 9 in ColorUtils, used both to restore and to save this spinner's position.
     */
    private final int spinnerIndex = 9;

    public Scene_9() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scene_9, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ColorUtils colorUtils = new ColorUtils();
        // This throws IllegalStateException when there is no parent fragment, before the spinner
        // is set up.
        fragmentManager = requireParentFragment().getChildFragmentManager();


        // Spinner 9
        final Spinner spinner91 = (Spinner) requireView().findViewById(R.id.spinner91);
        ArrayAdapter<CharSequence> adapter91 = ArrayAdapter.createFromResource(requireActivity(), R.array.scheme_9_entries, android.R.layout.simple_spinner_item);
        adapter91.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner91.setAdapter(adapter91);
        // The saved position is forced into the adapter's range: with 10 entries a stored 15
        // becomes 9, and a stored -3 becomes 0.
        int index91 = colorUtils.getSpinnerPosition(spinnerIndex);
        if (index91 >= adapter91.getCount()) {
            index91 = adapter91.getCount() - 1;
        } else if (index91 < 0) {
            index91 = 0;
        }
        spinner91.setSelection(index91);
        spinner91.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // New instances are created per selection, so each replace installs a fragment
                // that runs its own setup.
                ScreenshotFragment screenshotFragment = new ScreenshotFragment();
                ColorController colorController = new ColorController();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Log.d("System", "Spinner 9 position: " + spinner91.getSelectedItemPosition());
                // Position p sets theme p + 1, so position 8 sets theme 9. Positions 0 to 7 use
                // the screenshot preview. Positions 8 and 9 use the colour picker tagged
                // "ColorPickerFragment". A position outside 0 to 9 commits an empty transaction
                // and keeps the current theme, but its value is still saved below.
                switch (spinner91.getSelectedItemPosition()) {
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
                        fragmentTransaction.replace(R.id.fragment2, screenshotFragment);
                        ColorUtils.setThemeNumber(8);
                        colorUtils.getColorsFromDB();
                        break;
                    case 8:
                        fragmentTransaction.replace(R.id.fragment2, colorController, "ColorPickerFragment");
                        ColorUtils.setThemeNumber(9);
                        colorUtils.getColorsFromDB();
                        break;
                    case 9:
                        fragmentTransaction.replace(R.id.fragment2, colorController, "ColorPickerFragment");
                        ColorUtils.setThemeNumber(10);
                        colorUtils.getColorsFromDB();
                        break;
                }
                // The replace runs asynchronously after commit, once the theme number and colour
                // reload above have already happened.
                fragmentTransaction.commit();
                // The position is persisted before the preference event, so the stored slot
                // already holds the new value when that event is sent.
                colorUtils.setSpinnerPosition(spinnerIndex, spinner91.getSelectedItemPosition());
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
            }

            // Nothing is changed when the selection is cleared.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}

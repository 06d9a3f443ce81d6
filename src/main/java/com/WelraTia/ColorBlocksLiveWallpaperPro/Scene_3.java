/*
 * Builds a settings page whose one drop-down picks a colour theme for the wallpaper and keeps that
 * choice between visits. When the activity is ready, onActivityCreated fills the drop-down from
 * scheme_3_entries, restores the last stored position after clamping it into the list's range, and
 * attaches a listener. Each pick swaps what the parent fragment shows in R.id.fragment2, hands a
 * theme number to ColorUtils and runs ColorCorrection to store and announce a fresh correction
 * value. It then saves the position and tells the Unity wallpaper that "theme_switcher" changed.
 * The fragment manager field is set in onActivityCreated and read only by that listener.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.content.SharedPreferences;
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
import androidx.preference.PreferenceManager;

import com.lostpolygon.unity.livewallpaper.LiveWallpaperUnityFacade;

public class Scene_3 extends androidx.fragment.app.DialogFragment {

    /**
     * Assigned in onActivityCreated before the listener that uses it is attached, so it is set by
     * the time any pick arrives.
     */
    private FragmentManager fragmentManager;
    /**
     * Key this page passes to ColorUtils both when reading back and when saving its drop-down
     * position, so the value stored on a pick is the one restored next time.
     */
    private final int spinnerIndex = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.scene_3, container, false);
    }

    /**
     * Runs after onCreateView has made the view, which requireView below depends on;
     * requireParentFragment also throws if this page has no parent fragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One ColorUtils instance serves the restore step here and every later pick, because the
        // listener below captures it.
        ColorUtils colorUtils = new ColorUtils();
        // Get fragment manager
        // The parent's child manager is kept because R.id.fragment2 is filled through it, not
        // through this page's own manager.
        fragmentManager = this.requireParentFragment().getChildFragmentManager();
        //Get layout id
        final Spinner spinner1 = (Spinner) this.requireView().findViewById(R.id.spinner31);
        //Create adapter
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(requireActivity(),
                R.array.scheme_3_entries, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
// Apply the adapter to the spinner
        spinner1.setAdapter(spinnerAdapter);
        // The stored position may not fit the current list, so it is clamped: with nine entries, a
        // stored 12 becomes 8 and a stored -1 becomes 0.
        int pos = colorUtils.getSpinnerPosition(spinnerIndex);
        if (pos >= spinnerAdapter.getCount()) {
            pos = spinnerAdapter.getCount() - 1;
        } else if (pos < 0) {
            pos = 0;
        }
        // The restored selection is applied before the listener is attached.
        spinner1.setSelection(pos);
        //adds the listener for the drop down function.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Both candidate fragments are made fresh on each pick, though only one of them is
                // placed.
                ScreenshotFragment screenshotFragment = new ScreenshotFragment();
                ColorController colorController = new ColorController();
                // Every case adds to this one transaction, which is committed once after the
                // switch.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Log.d("System", "Spinner 1 position: " + spinner1.getSelectedItemPosition());
                // Positions map to theme numbers out of order here: 0 gives theme 3, 1 gives 1, 2
                // gives 2, and from 3 on the theme is the position plus one (3 gives 4, 8 gives
                // 9). A position with no case leaves R.id.fragment2 as it is and skips
                // ColorCorrection, yet the position is still saved and the event still sent.
                switch (spinner1.getSelectedItemPosition()) {
                    case 0:
                        // Positions 0 to 6 show the screenshot page; each case sets the theme
                        // number before calling getColorsFromDB, so that call runs with the new
                        // number in place, and only then runs ColorCorrection.
                        transaction.replace(R.id.fragment2, screenshotFragment);
                        colorUtils.setThemeNumber(3);
                        colorUtils.getColorsFromDB();
                        ColorCorrection();
                        break;
                    case 1:
                        transaction.replace(R.id.fragment2, screenshotFragment);
                        colorUtils.setThemeNumber(1);
                        colorUtils.getColorsFromDB();
                        ColorCorrection();
                        break;
                    case 2:
                        transaction.replace(R.id.fragment2, screenshotFragment);
                        colorUtils.setThemeNumber(2);
                        colorUtils.getColorsFromDB();
                        ColorCorrection();
                        break;
                    case 3:
                        transaction.replace(R.id.fragment2, screenshotFragment);
                        colorUtils.setThemeNumber(4);
                        colorUtils.getColorsFromDB();
                        ColorCorrection();
                        break;
                    case 4:
                        transaction.replace(R.id.fragment2, screenshotFragment);
                        colorUtils.setThemeNumber(5);
                        colorUtils.getColorsFromDB();
                        ColorCorrection();
                        break;
                    case 5:
                        transaction.replace(R.id.fragment2, screenshotFragment);
                        colorUtils.setThemeNumber(6);
                        colorUtils.getColorsFromDB();
                        ColorCorrection();
                        break;
                    case 6:
                        transaction.replace(R.id.fragment2, screenshotFragment);
                        colorUtils.setThemeNumber(7);
                        colorUtils.getColorsFromDB();
                        ColorCorrection();
                        break;
                    case 7:
                        // The last two positions place the colour picker instead, under the tag
                        // "ColorPickerFragment" so findFragmentByTag can find it again.
                        transaction.replace(R.id.fragment2, colorController, "ColorPickerFragment");
                        colorUtils.setThemeNumber(8);
                        colorUtils.getColorsFromDB();
                        ColorCorrection();
                        break;
                    case 8:
                        transaction.replace(R.id.fragment2, colorController, "ColorPickerFragment");
                        colorUtils.setThemeNumber(9);
                        colorUtils.getColorsFromDB();
                        ColorCorrection();
                        break;
                }
                // commit schedules the swap to run later on the main thread rather than doing it
                // at once.
                transaction.commit();
                // Read from the spinner itself, the same value the switch used, so reopening the
                // page restores this pick.
                colorUtils.setSpinnerPosition(spinnerIndex, spinner1.getSelectedItemPosition());
                // ColorCorrection has already sent "theme_switcher" once, so a pick that matched a
                // case raises that event twice on this page.
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Gets a correction value from lightCorrection(0, null) on a new ColorUtils, stores it as
     * "colorCorrection" in the default shared preferences, then notifies the wallpaper of both
     * "colorCorrection" and "theme_switcher". In each case that calls it, it runs after
     * getColorsFromDB.
     */
    private void ColorCorrection() {
        ColorUtils colorUtils = new ColorUtils();
        SharedPreferences sharedSetting = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        SharedPreferences.Editor editor = sharedSetting.edit();
        int colorCorrection = colorUtils.lightCorrection(0, null);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // readers in this process see the new value before the events below go out.
        editor.putInt("colorCorrection", colorCorrection).apply();
        // Announced only after the put, so code in this process that reads "colorCorrection" on
        // this event gets the new value.
        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("colorCorrection");
        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");
    }
}

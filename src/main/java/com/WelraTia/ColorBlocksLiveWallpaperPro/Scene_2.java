/*
 * Scene fragment for scheme slot 2, with the same wiring as the others but a nine-item mapping. It
 * restores the saved position for index 2, clamped into the adapter's range, from the
 * scheme_2_entries list. A selection then swaps the parent's fragment2 container to a screenshot
 * preview for positions 0-6, or a tagged ColorController for 7-8. It sets theme number position+1,
 * reloads the colors, saves the position and notifies the wallpaper.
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

public class Scene_2 extends androidx.fragment.app.DialogFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.scene_2, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Index 2 keeps this screen's saved position apart from the other scenes'.
    final int spinnerIndex = 2;

    ColorUtils colorUtils = new ColorUtils();

    //Fragment manager
    final FragmentManager fragmentManager = requireParentFragment().getChildFragmentManager();

    //Spinner initialization
    final Spinner spinner21 = requireView().findViewById(R.id.spinner21);

    ArrayAdapter<CharSequence> spinner21adapter = ArrayAdapter.createFromResource(requireActivity(),
            R.array.scheme_2_entries, android.R.layout.simple_spinner_item);
    spinner21adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner21.setAdapter(spinner21adapter);

    // Clamping example: with 9 entries a stored 10 becomes 8, and a stored -3 becomes 0.
    int sp1pos = colorUtils.getSpinnerPosition(spinnerIndex);
    if (sp1pos >= spinner21adapter.getCount()) sp1pos = spinner21adapter.getCount() - 1;
    else if (sp1pos < 0) sp1pos = 0;
    spinner21.setSelection(sp1pos);

    spinner21.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //Fragments initialization
        ScreenshotFragment screenshotFragment = new ScreenshotFragment();
        ColorController colorController = new ColorController();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Log.d("System", "Spinner 1 position: " + spinner21.getSelectedItemPosition());
        // Unlike the ten-item scenes, the color controller appears here from position 7, and the
        // highest theme number is 9.
        switch (spinner21.getSelectedItemPosition()) {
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
            // Tagged so the color controller can be found by tag in the parent's child manager.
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
        // Commits even when no case matched, in which case the container is left as it was.
        fragmentTransaction.commit();

        // Stores the chosen position under index 2 so the next setup of this screen restores it.
        colorUtils.setSpinnerPosition(spinnerIndex, spinner21.getSelectedItemPosition());
        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher"); //interact and update LWP for applied changes
      }

      // Nothing to undo when the selection is cleared; the last applied theme stays.
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });

  }
}

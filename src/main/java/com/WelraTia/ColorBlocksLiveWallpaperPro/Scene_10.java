/*
 * Same flow as the other scene fragments, here for scheme slot 10. The spinner is filled from the
 * scheme_10_entries array, and the saved position for index 10 is restored after clamping it into
 * range. Each selection replaces the parent fragment's fragment2 container with a screenshot
 * preview (positions 0-7) or a tagged ColorController (positions 8-9). It then sets the theme
 * number to position+1, reloads the colors, stores the new position under index 10 and notifies
 * the wallpaper.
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

public class Scene_10 extends androidx.fragment.app.DialogFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.scene_10, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Key for this screen's saved spinner position; changing it would make this screen read and
    // overwrite another scene's stored choice.
    final int spinnerIndex = 10;

    ColorUtils colorUtils = new ColorUtils();

    //Fragment manager
    final FragmentManager fragmentManager = requireParentFragment().getChildFragmentManager();

    //Spinner initialization
    final Spinner spinner101 = requireView().findViewById(R.id.spinner101);

    ArrayAdapter<CharSequence> spinner101adapter = ArrayAdapter.createFromResource(requireActivity(),
            R.array.scheme_10_entries, android.R.layout.simple_spinner_item);
    spinner101adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner101.setAdapter(spinner101adapter);

    // Example: a stored 15 with a 10-item list becomes 9, and any negative value becomes 0, so
    // setSelection always gets an index inside the list.
    int sp10pos = colorUtils.getSpinnerPosition(spinnerIndex);
    if (sp10pos >= spinner101adapter.getCount()) sp10pos = spinner101adapter.getCount() - 1;
    else if (sp10pos < 0) sp10pos = 0;
    spinner101.setSelection(sp10pos);

    spinner101.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //Fragments initialization
        ScreenshotFragment screenshotFragment = new ScreenshotFragment();
        ColorController colorController = new ColorController();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Log.d("System", "Spinner 10 position: " + spinner101.getSelectedItemPosition());
        // Theme numbers run from 1 to 10 as position+1; a position with no case still leads to the
        // save and notification below.
        switch (spinner101.getSelectedItemPosition()) {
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
            // Positions 8 and 9 show the color controller, tagged so it can be looked up by tag,
            // instead of the screenshot preview.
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
        // The replacement is only scheduled here, while the theme number and colors were already
        // updated synchronously above.
        fragmentTransaction.commit();

        // Saving the position lets the next onActivityCreated restore this choice through the
        // clamping above.
        colorUtils.setSpinnerPosition(spinnerIndex, spinner101.getSelectedItemPosition());
        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher"); //interact and update LWP for applied changes
      }

      // Intentionally empty: losing the selection keeps the previous theme.
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });

  }
}

/*
 * Shows one spinner whose choice selects the color theme for scheme slot 1. When the fragment is
 * set up, the spinner is filled from a string-array resource, its saved position is restored and
 * clamped to the list, and then the listener is attached. Each selection swaps the parent
 * fragment's fragment2 container to a screenshot preview for positions 0-7, or to a
 * ColorController for positions 8-9. It then sets theme number position+1, reloads the colors,
 * stores the position and notifies the wallpaper. setThemeNumber runs before getColorsFromDB in
 * every case.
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

public class Scene_1 extends androidx.fragment.app.DialogFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.scene_1, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Identifies which saved spinner position this screen reads and writes; other scene fragments
    // use their own index.
    final int spinnerIndex = 1;

    ColorUtils colorUtils = new ColorUtils();

    //Fragment manager
    final FragmentManager fragmentManager = requireParentFragment().getChildFragmentManager();

    //Spinner initialization
    final Spinner spinner11 = requireView().findViewById(R.id.spinner11);

    ArrayAdapter<CharSequence> spinner11adapter = ArrayAdapter.createFromResource(requireActivity(),
            R.array.scheme_1_entries, android.R.layout.simple_spinner_item);
    spinner11adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner11.setAdapter(spinner11adapter);

    // Clamps the saved position into the adapter's range: with 10 entries a stored 12 becomes 9,
    // and a stored -1 becomes 0.
    int sp1pos = colorUtils.getSpinnerPosition(spinnerIndex);
    if (sp1pos >= spinner11adapter.getCount()) sp1pos = spinner11adapter.getCount() - 1;
    else if (sp1pos < 0) sp1pos = 0;
    spinner11.setSelection(sp1pos);

    spinner11.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //Fragments initialization
        ScreenshotFragment screenshotFragment = new ScreenshotFragment();
        ColorController colorController = new ColorController();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Log.d("System", "Spinner 1 position: " + spinner11.getSelectedItemPosition());
        // A position above 9 matches no case, so an empty transaction is committed and the theme
        // is unchanged, but the position is still saved and the wallpaper is still notified.
        switch (spinner11.getSelectedItemPosition()) {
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
            // Tagged, unlike the preview fragment, so the color controller can be found by tag in
            // the parent's child manager.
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
        // commit schedules the replacement rather than running it at once; the theme number and
        // the color reload above have already been applied by then.
        fragmentTransaction.commit();

        colorUtils.setSpinnerPosition(spinnerIndex, spinner11.getSelectedItemPosition());
        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher"); //interact and update LWP for applied changes
      }

      // Clearing the selection changes nothing, so the last saved theme and position stay in
      // effect.
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });

  }
}

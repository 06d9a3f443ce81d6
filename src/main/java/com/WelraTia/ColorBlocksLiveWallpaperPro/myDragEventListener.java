package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.content.ClipDescription;
import android.content.SharedPreferences;
import android.graphics.ColorFilter;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import com.lostpolygon.unity.livewallpaper.LiveWallpaperUnityFacade;

/**
 * Expects ImageView targets with a non-null tag. The tag string is used as both the preference key
 * and the ColorUtils color key.
 */
class myDragEventListener implements View.OnDragListener {
    private final Scene3ColorChangeListener m_Listener;
    /**
     * Holds the filter that was in place before hovering, so that exiting restores it. It is null
     * until the first ACTION_DRAG_ENTERED.
     */
    private ColorFilter defaultColorFilter;


    public myDragEventListener(Scene3ColorChangeListener listener) {
        m_Listener = listener;
    }


    @Override
    public boolean onDrag(View v, DragEvent event) {


        // Handles each of the expected events
        switch (event.getAction()) {

            //signal for the start of a drag and drop operation.
            case DragEvent.ACTION_DRAG_STARTED:

                // determines if this View can accept the dragged data
                if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {

                    // invalidate the view to force a redraw in the new tint
                    v.invalidate();

                    // returns true to indicate that the View can accept the dragged data.
                    return true;

                }

                // Returns false. During the current drag and drop operation, this View will
                // not receive events again until ACTION_DRAG_ENDED is sent.
                return false;

            case DragEvent.ACTION_DRAG_ENTERED:

                //sets the color filter color same as the active color
                defaultColorFilter = ((ImageView) v).getColorFilter();
                ((ImageView) v).setColorFilter(ColorController.getActiveColor());

                // invalidate the view to force a redraw in the new tint
                v.invalidate();

                return true;
            case DragEvent.ACTION_DRAG_LOCATION:

                return true;

            case DragEvent.ACTION_DRAG_EXITED:

                //sets the color filter color to default
                ((ImageView) v).setColorFilter(defaultColorFilter);

                // invalidate the view to force a redraw in the new tint
                v.invalidate();


                return true;
            // Gets called when this drag object is dropped inside a drag target
            case DragEvent.ACTION_DROP:

                ColorUtils colorUtils = new ColorUtils();
                int activeScene = SettingsFragmentV2.getActiveScene();
                String idColor;


                //a convenient way to save color keys changes
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(v.getContext());
                SharedPreferences.Editor sharedEditor = sharedPref.edit();

                idColor = v.getTag().toString();

                // The color is saved both to preferences and to the in-memory array. The hover
                // filter is not restored here, so the dropped color stays.
                sharedEditor.putInt(String.valueOf(v.getTag()), ColorController.getActiveColor()).apply();
                colorUtils.setActiveArrayColor(v.getTag().toString(), ColorController.getActiveColor());

                // sets the selected color to imageView

                ((ImageView) v).setColorFilter(ColorController.getActiveColor());
                boolean isScene3Selected;
                // Only scene 3 and keys 1 and 5 through 10 trigger the callback. Other keys are
                // saved without it.
                isScene3Selected = (activeScene == 3 && (idColor.equals("colorKey1") || idColor.equals("colorKey5") || idColor.equals("colorKey6")
                        || idColor.equals("colorKey7") || idColor.equals("colorKey8") || idColor.equals("colorKey9") || idColor.equals("colorKey10")));

                if (activeScene == 3 && isScene3Selected) {
                    m_Listener.callback(v.getTag().toString());
                }

                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("theme_switcher");


                // invalidates the view to force a redraw
                v.invalidate();
                // Falls through to the final return true, which accepts the drop.
                break;

            case DragEvent.ACTION_DRAG_ENDED:

                // invalidates the view to force a redraw
                v.invalidate();

                return true;


            default:
                // Any other action returns false.
                Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
                return false;

        }
        return true;
    }
}

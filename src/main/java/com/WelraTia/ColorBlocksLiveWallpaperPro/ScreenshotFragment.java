/*
 * Preview pane showing one screenshot image for the active wallpaper theme: on setup it reads
 * ColorUtils.activeWallpaperTheme and loads the drawable named "s" followed by that number into
 * imageView2.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class ScreenshotFragment extends Fragment {

    public ScreenshotFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screenshot, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageView imageView = (ImageView) requireView().findViewById(R.id.imageView2);
        int themeId = ColorUtils.activeWallpaperTheme;
        // The drawable is looked up by name at run time, so theme 4 resolves "s4". getIdentifier
        // returns 0 when no drawable has that name.
        int imageId = getResources().getIdentifier("s" + themeId, "drawable", requireActivity().getPackageName());
        imageView.setImageResource(imageId);
    }
}

/*
 * A settings-screen preference whose row is the about layout, the same layout the About activity
 * shows. onCreateView inflates that layout without attaching it to parent, and requireNonNull
 * throws if no inflater service is returned.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;

import java.util.Objects;

class AboutUtils extends Preference {

    public AboutUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An AndroidX preference row is inflated from its layout resource.
        setLayoutResource(R.layout.about);
    }

    protected View onCreateView(ViewGroup parent) {

        LayoutInflater inflater = Objects.requireNonNull((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        return inflater.inflate(R.layout.about, parent, false);
    }

}

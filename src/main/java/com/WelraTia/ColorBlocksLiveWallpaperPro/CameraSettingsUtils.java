/*
 * A settings-screen preference whose row is the general_settings layout. onCreateView inflates
 * that layout detached from parent, and requireNonNull turns a missing inflater service into a
 * NullPointerException.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;

import java.util.Objects;

class CameraSettingsUtils extends Preference {

    public CameraSettingsUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An AndroidX preference row is inflated from its layout resource.
        setLayoutResource(R.layout.general_settings);
    }

    protected View onCreateView(ViewGroup parent) {

        LayoutInflater inflater = Objects.requireNonNull((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        return inflater.inflate(R.layout.general_settings, parent, false);

    }

}

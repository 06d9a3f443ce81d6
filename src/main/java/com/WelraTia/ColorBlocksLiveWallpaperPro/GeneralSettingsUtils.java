/*
 * A preference whose row shows the general_settings layout: the constructor sets it as the layout
 * resource, and onCreateView inflates that same layout without attaching it to the parent,
 * throwing if no inflater service is returned.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;

import java.util.Objects;

class GeneralSettingsUtils extends Preference {

	public GeneralSettingsUtils(Context context, AttributeSet attrs) {
		super(context, attrs);
		// An AndroidX preference row is inflated from its layout resource.
		setLayoutResource(R.layout.general_settings);
	}

	protected View onCreateView(ViewGroup parent) {
		LayoutInflater li = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Objects.requireNonNull(li);
		return li.inflate(R.layout.general_settings, parent, false);
	}
}

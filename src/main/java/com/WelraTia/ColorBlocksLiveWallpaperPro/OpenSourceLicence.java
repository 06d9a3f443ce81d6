package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

/**
 * Shows the open-source licences of the libraries the app ships, with toolbar and status bar
 * colours chosen by the "dmc" preference as in About.
 */
public class OpenSourceLicence extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_source_licence);
        Toolbar toolbar = findViewById(R.id.my_toolbar_licences);
        toolbar.setTitle(R.string.licences_title);

        BarColors barColors = new BarColors();
        SharedPreferences mDefaultPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // "dmc" counts as true when unset.
        if (mDefaultPreferences.getBoolean("dmc", true)) {
            toolbar.setBackgroundColor(barColors.colorAB());
            setStatusBarColor(barColors.colorSB());
        } else {
            toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.default1));
            setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.default2));
        }

        setSupportActionBar(toolbar);
    }

    /**
     * Only API 21 and up is changed. The translucent flag is cleared and
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set because setStatusBarColor has no effect otherwise.
     */
    private void setStatusBarColor(int ColorRGB) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ColorRGB);
        }
    }

}

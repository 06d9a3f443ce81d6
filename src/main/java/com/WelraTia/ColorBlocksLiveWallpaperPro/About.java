/*
 * Builds the about screen: it sizes the logo and background for the screen density App stored,
 * colors the toolbar and status bar according to the "dmc" preference, and opens OpenSourceLicence
 * from a button. It reads App's static screen density and color index, so App.onCreate must have
 * run in this process first. Before that the density is 0, and neither sizing branch runs.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.activeandroid.Cache;

public class About extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        Toolbar toolbar = findViewById(R.id.my_toolbar_quality_settings);
        ImageView backgroundImageView = findViewById(R.id.background);
        ImageView imageView = findViewById(R.id.app_logo);
        toolbar.setTitle(R.string.about);



        // Only densities strictly between 2.6 and 3.1, or strictly between 1.6 and 2.6, get new
        // layout params. Any other density, including exactly 2.6, keeps the params from the
        // layout file.
        if (App.getScreenDensity() < 3.1 && App.getScreenDensity() > 2.6) {

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // setMargins takes raw pixels, so these margins are the same on every density, while
            // the logo size below scales with density.
            layoutParams.setMargins(-25, -15, -25, 0);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            backgroundImageView.setLayoutParams(layoutParams);

            // The logo side is density times 140, rounded: at density 3.0 it is 420 px square, and
            // at 2.75 it is 385 px.
            LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(Math.round(App.getScreenDensity() * 140.0F), Math.round(App.getScreenDensity() * 140));
            imageViewLayoutParams.setMargins(8, 15, 8, 0);

            imageViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            imageView.setLayoutParams(imageViewLayoutParams);

        } else if (App.getScreenDensity() < 2.6 && App.getScreenDensity() > 1.6) {

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(-22, -20, -22, 0);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            backgroundImageView.setLayoutParams(layoutParams);

            // Same rule with 120: at density 2.0 the logo is 240 px square.
            LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(Math.round(App.getScreenDensity() * 120.0F), Math.round(App.getScreenDensity() * 120));
            imageViewLayoutParams.setMargins(8, 15, 8, 0);

            imageViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            imageView.setLayoutParams(imageViewLayoutParams);

        }

        BarColors barColors = new BarColors();
        // Cache.getContext() supplies the context, so this reads the same default preference file
        // that App writes to.
        SharedPreferences mDefaultPreferences = PreferenceManager.getDefaultSharedPreferences(Cache.getContext());

        // With no stored "dmc" value the default true applies, so the bars take BarColors'
        // random-index colors unless the preference was stored as false.
        if (mDefaultPreferences.getBoolean("dmc", true)) {

            toolbar.setBackgroundColor(barColors.colorAB());

            Log.d("System", "Toolbar color: " + barColors.colorAB());

            setStatusBarColor(barColors.colorSB());

            Log.d("System", "Status bar color: " + barColors.colorSB());

        } else if (!mDefaultPreferences.getBoolean("dmc", true)) {

            toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.default1));

            Log.d("System", "Toolbar color: " + ContextCompat.getColor(getApplicationContext(), R.color.default1));

            setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.default2));

            Log.d("System", "Status bar color: " + ContextCompat.getColor(getApplicationContext(), R.color.default2));

        }

        setSupportActionBar(toolbar);


        Button openSourceLicence = findViewById(R.id.button6);

        openSourceLicence.setOnClickListener(v -> {

            Intent i = new Intent(getApplicationContext(), OpenSourceLicence.class);
            startActivity(i);

        });

    }

    private void setStatusBarColor(int ColorRGB) {
        // Window.setStatusBarColor exists only from API 21, so on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // The status bar color is drawn only when the window draws system bar backgrounds and
            // the bar is not translucent, hence both flag changes before setting the color.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //set new status bar color
            window.setStatusBarColor(ColorRGB);

            Log.d("System", "Status bar color: " + ColorRGB);

        }
    }


    @Override
    public void onBackPressed() {
        finish();
    }


}

package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows the open-source licences of the libraries the app ships. About's button6 starts it.
 */
public class OpenSourceLicence extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_source_licence);
        Toolbar toolbar = findViewById(R.id.my_toolbar_licences);
        toolbar.setTitle(R.string.open_source_licences);
        setSupportActionBar(toolbar);
    }
}

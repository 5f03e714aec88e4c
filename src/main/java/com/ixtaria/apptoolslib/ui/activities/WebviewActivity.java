/*
 * Shows the URL from the intent's "url" extra in a WebView, under a toolbar titled with the
 * "title" extra. Because the load happens in onResume, the page reloads each time the activity
 * resumes.
 */
package com.ixtaria.apptoolslib.ui.activities;

import androidx.appcompat.app.AppCompatActivity;
import app.resources2.IdResources;
import app.resources2.LayoutResources;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

public class WebviewActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_webview);
        Toolbar myToolBar = findViewById(IdResources.my_toolbar);
        // If the intent carries no extras, getExtras() returns null and this throws.
        myToolBar.setTitle(getIntent().getExtras().getString("title"));
        setSupportActionBar(myToolBar);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((WebView) findViewById(IdResources.activity_webview__webview)).loadUrl(getIntent().getExtras().getString("url"));
    }
}

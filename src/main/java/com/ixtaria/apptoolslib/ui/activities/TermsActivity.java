/*
 * Shows a terms page, loaded from the intent's "url" extra, with accept and decline buttons. The
 * buttons stay disabled until the WebView reports the page finished loading. Accepting sets result
 * 1; declining or pressing back sets result 2, and all three finish the activity.
 */
package com.ixtaria.apptoolslib.ui.activities;

import androidx.appcompat.app.AppCompatActivity;
import app.util.AppHelpers;
import app.resources2.IdResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

public class TermsActivity extends AppCompatActivity {

    /**
     * The static helpers take the activity explicitly; the anonymous listeners pass
     * TermsActivity.this.
     */
    public static void acceptTerms(TermsActivity me) {
        me.setResult(1);
        me.finish();
    }

    public static void declineTerms(TermsActivity me) {
        me.setResult(2);
        me.finish();
    }

    @Override
    public void onBackPressed() {
        // Back counts as a decline.
        setResult(2);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_terms);
        Toolbar myToolBar = findViewById(IdResources.my_toolbar);
        setSupportActionBar(myToolBar);
        // There is no space between the short version string and the version name.
        setTitle(AppHelpers.appLabel((Context) this) + " " + getString(StringResources.activity_generic__version_short) + AppHelpers.versionName((Context) this));
    }

    @Override
    public void onResume() {
        super.onResume();
        final WebView web = findViewById(IdResources.activity_terms__webview);
        final Button accept = findViewById(IdResources.activity_terms__accept);
        final Button decline = findViewById(IdResources.activity_terms__decline);
        // The buttons are disabled again and the page reloads on every resume, until
        // onPageFinished runs.
        accept.setEnabled(false);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptTerms(TermsActivity.this);
            }
        });
        decline.setEnabled(false);
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                declineTerms(TermsActivity.this);
            }
        });
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                accept.setEnabled(true);
                decline.setEnabled(true);
            }
        });
        // If the intent has no extras, getExtras() returns null and this throws.
        web.loadUrl(getIntent().getExtras().getString("url"));
    }
}

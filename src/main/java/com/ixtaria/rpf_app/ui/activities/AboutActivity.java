/*
 * Builds the About screen: a toolbar title made from the about label and the application label, a
 * version line, and three buttons. Two of the buttons open bundled HTML pages in WebviewActivity
 * by passing "title" and "url" extras. The feedback button hands a prefilled message to any app
 * that accepts ACTION_SEND. The click listeners are attached in onResume, so each resume replaces
 * them with fresh ones.
 */
package com.ixtaria.rpf_app.ui.activities;

import androidx.appcompat.app.AppCompatActivity;
import app.util.AppHelpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.mapping.action.ContextHolder;
import app.mapping.action.EmailErrorDialog;
import app.log.Logger;
import app.log.Logs;

import com.ixtaria.apptoolslib.ui.activities.WebviewActivity;
import com.ixtaria.rpf_app.prod.R;

public class AboutActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar myChildToolbar = findViewById(R.id.my_toolbar);
        // The title is the about label, a space, then the application label, which is read from
        // the labelRes string resource id in the manifest.
        myChildToolbar.setTitle(getString(R.string.menu__about) + " " + getString(this.getApplicationInfo().labelRes));
        this.setSupportActionBar(myChildToolbar);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The application context is used only for string lookups inside the listeners. Launches
        // go through the activity reference below, because starting an activity from a plain
        // application context needs extra flags.
        final Context context = getApplicationContext();

        TextView appVersion = findViewById(R.id.activity_about__app_version);

        Button termsAndConditions = findViewById(R.id.activity_about__terms_and_conditions);
        Button privacyPolicy = findViewById(R.id.activity_about__privacy_policy);
        Button feedback = findViewById(R.id.activity_about__feedback);

        // The version line is the version label, a space, and the name that AppHelpers.versionName
        // returns for this activity.
        appVersion.setText(getString(R.string.activity_about__version) + " " + AppHelpers.versionName((Context) this));

        final Activity activity = this;

        termsAndConditions.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Bundle bundle = new Bundle();
                bundle.putString("title", context.getString(R.string.activity_about__terms_and_conditions));
                // The url points into the APK's assets folder, so the page loads without network
                // access.
                bundle.putString("url", "file:///android_asset/rpf_terms_and_conditions.html");

                Intent intent = new Intent(activity, WebviewActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Bundle bundle = new Bundle();
                bundle.putString("title", context.getString(R.string.activity_about__privacy_policy));
                bundle.putString("url", "file:///android_asset/rpf_privacy_policy.html");

                Intent intent = new Intent(activity, WebviewActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        feedback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The holder's context resolves the strings, and its activity launches the intent
                // and shows the error dialog.
                ContextHolder feedbackTask = new ContextHolder(AboutActivity.this);
                feedbackTask.context.getString(R.string.prompts__feedback_email_subject);
                try {
                    String address = feedbackTask.context.getString(R.string.feedback_email_address);
                    String subject = feedbackTask.context.getString(R.string.prompts__feedback_email_subject);

                    // opens the user's mail app with a prefilled feedback message
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("plain/text");
                    // An empty address resource leaves out EXTRA_EMAIL, so the mail app opens with
                    // no preset recipient rather than a blank one.
                    if (address.length() > 0) {
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
                    }
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    // If no installed app handles the send intent, startActivity throws. That
                    // exception, or any other Throwable in this block, lands in the catch below.
                    feedbackTask.activity.startActivity(intent);
                } catch (Throwable e) {
                    if (Logger.isEnabled()) {
                        Logs.error("send_feedback_ui_task", "EXCEPTION: " + e.toString());
                        e.printStackTrace();
                    }
                    // The error dialog goes through the holder's activity so that it is shown on
                    // the UI thread.
                    feedbackTask.activity.runOnUiThread(new EmailErrorDialog(feedbackTask));
                }
            }
        });
    }
}

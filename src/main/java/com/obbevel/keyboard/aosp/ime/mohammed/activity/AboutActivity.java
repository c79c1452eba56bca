/*
 * Shows an about screen whose credit and contact lines become tappable links, and whose buttons
 * open web pages, the store listing, a share sheet or an email composer. onCreate binds five text
 * views and wraps each one's whole text in a single ClickableSpan. It then registers the activity
 * as the click listener for seven buttons. Spans and buttons both route through the same helpers:
 * openLink, sendEmail, rateApp, shareApp and moreAppsFromMe. The span subclass picks its target
 * from the id of the tapped view, so each spanned view must keep an id that its switch lists.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.obbevel.keyboard.R;

public class AboutActivity extends ParentActivity implements View.OnClickListener {

    /**
     * Text views that onCreate turns into link spans, each handled by its own span method.
     */
    TextView mFreepick;
    TextView mSmashicons;
    TextView mGregorCresnar;
    TextView mEmailUs;
    TextView mColorSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        mFreepick = findViewById(R.id.freepick);
        mSmashicons = findViewById(R.id.smashicons);
        mGregorCresnar = findViewById(R.id.gregor_cresnar);
        mColorSeekBar = findViewById(R.id.uColorSeekBar);
        mEmailUs = findViewById(R.id.email_us);




        // Each span method reads the view's current layout text and replaces it with a spanned
        // copy, so these calls must come after the findViewById lookups above.
        spanFreepick();
        spanSmashIcons();
        spanGregorCresnar();
        spanEmailUs();
        spanColorSeekBar();

        // The activity is the single listener for all these buttons, and onClick tells them apart
        // by view id.
        findViewById(R.id.btn_policy).setOnClickListener(this);
        findViewById(R.id.btn_instagram).setOnClickListener(this);
        findViewById(R.id.btn_rate).setOnClickListener(this);
        findViewById(R.id.btn_mailUs).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_aboutUs).setOnClickListener(this);
        findViewById(R.id.btn_ourApps).setOnClickListener(this);


        // Tapping this layout does the same as the back key by delegating to onBackPressed.
        LinearLayout cancelAboutActivity = findViewById(R.id.cancelAboutActivity);

        cancelAboutActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    @Override
    public void onClick(View view) {
        // A view whose id is not listed falls through the switch and nothing happens.
        switch (view.getId()) {
            case R.id.btn_aboutUs:
                openLink("http://samplestudio.example/");
                break;
            case R.id.btn_policy:
                openLink("http://samplestudio.example/privacy-policy.html");
                break;
            case R.id.btn_instagram:

                openLink("https://www.instagram.com/sample.studio/");

                break;
            case R.id.btn_rate:
                rateApp(this);
                break;
            case R.id.btn_mailUs:
                // Subject and body are empty strings, so only the fixed recipient is prefilled.
                sendEmail("","");
                break;
            case R.id.btn_share:
                shareApp(this);
                break;
            case R.id.btn_ourApps:
                moreAppsFromMe(this);
                break;
        }
    }

    /**
     * Builds an ACTION_SEND intent typed message/rfc822 so that the chooser offers mail apps.
     * EXTRA_EMAIL takes a String array, here with one recipient. An ActivityNotFoundException is
     * caught and ignored, so the user sees no message in that case.
     */
    private void sendEmail(String subject ,String content) {
        try {
            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@samplestudio.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, content);
            startActivity(Intent.createChooser(emailIntent, "Send Email"));
        } catch (android.content.ActivityNotFoundException ex) {
        }
    }

    /**
     * Opens a market: search URI for the publisher's apps. If no app handles market: URIs, the
     * ActivityNotFoundException falls back to an http Play Store details page for this app's own
     * package, not to a search.
     */
    private void moreAppsFromMe(Context context) {
        Uri uri = Uri.parse("market://search?q=pub:\"Sample Studio\"");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store out of the back stack once the user leaves it. NEW_DOCUMENT
        // together with MULTIPLE_TASK opens the store as its own recents entry instead of inside
        // this task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    private void rateApp(Context c) {
        Uri uri = Uri.parse("market://details?id=" + c.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + c.getPackageName())));
        }
    }


    /**
     * Shares a plain-text Play Store link to this package through ACTION_SEND. It is started
     * directly, with no chooser and no catch.
     */
    private void shareApp(Context c) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        String url = "http://play.google.com/store/apps/details?id=" + c.getPackageName();
        i.putExtra(Intent.EXTRA_TEXT, url);
        i.setType("text/plain");
        startActivity(i);
    }

    /**
     * A null or empty link returns before any intent is built. On API 21 and above the page opens
     * as a new document, while older versions use a new task. Any exception is only printed to the
     * log, so a link that no app can open fails without telling the user.
     */
    private void openLink(String link) {
        try {
            if (TextUtils.isEmpty(link)) {
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            if (Build.VERSION.SDK_INT >= 21) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            startActivity(Intent.createChooser(intent, "فتح بواسطة"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new instance is attached to each spanned text view. Every instance runs the same switch,
     * which chooses the action from the id of the widget that was tapped.
     */
    private class MyClickableSpan extends ClickableSpan {

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(@NonNull View widget) {


            switch (widget.getId()){
                case R.id.icons_from:
                    openLink("http://www.flaticon.com");
                    break;
                case R.id.email_us:
                    sendEmail("","");
                    break;
                case R.id.freepick:
                    openLink("https://www.flaticon.com/authors/freepik");
                    break;
                case R.id.gregor_cresnar:
                    openLink("https://www.flaticon.com/authors/sample-artist");
                    break;
                case R.id.smashicons:
                    openLink("https://www.flaticon.com/authors/smashicons");
                    break;
                case R.id.uColorSeekBar:
                    openLink("https://github.com/rtugeek/ColorSeekBar");
                    break;
            }

        }
        /**
         * Replaces the default link look with underlined text in one fixed colour, instead of the
         * theme's link colour.
         */
        @Override
        public void updateDrawState(@NonNull TextPaint tp) {
            tp.setUnderlineText(true);
            int color = Color.parseColor("#18A1C4");
            tp.setColor(color);
        }
    }

    /**
     * Spans the whole current text, from 0 to its length. SPAN_EXCLUSIVE_EXCLUSIVE keeps the span
     * from growing if text is inserted at either end. LinkMovementMethod is what makes a TextView
     * pass taps on to its ClickableSpan; without it, the span would draw but never fire.
     */
    private void spanEmailUs() {

        String spanText = mEmailUs.getText().toString();

        SpannableString ss = new SpannableString(spanText);

        ClickableSpan clickableSpan = new MyClickableSpan();
        ss.setSpan(clickableSpan, 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEmailUs.setText(ss);

        mEmailUs.setClickable(true);
        mEmailUs.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Same setup as spanEmailUs, applied to the view with id uColorSeekBar.
     */
    private void spanColorSeekBar() {

        String spanText = mColorSeekBar.getText().toString();

        SpannableString ss = new SpannableString(spanText);

        ClickableSpan clickableSpan = new MyClickableSpan();
        ss.setSpan(clickableSpan, 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mColorSeekBar.setText(ss);

        mColorSeekBar.setClickable(true);
        mColorSeekBar.setMovementMethod(LinkMovementMethod.getInstance());

    }


    /**
     * Same setup as spanEmailUs, applied to the view with id gregor_cresnar.
     */
    private void spanGregorCresnar() {

        String spanText = mGregorCresnar.getText().toString();

        SpannableString ss = new SpannableString(spanText);

        ClickableSpan clickableSpan = new MyClickableSpan();
        ss.setSpan(clickableSpan, 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mGregorCresnar.setText(ss);

        mGregorCresnar.setClickable(true);
        mGregorCresnar.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Same setup as spanEmailUs, applied to the view with id smashicons.
     */
    private void spanSmashIcons() {

        String spanText = mSmashicons.getText().toString();

        SpannableString ss = new SpannableString(spanText);

        ClickableSpan clickableSpan = new MyClickableSpan();
        ss.setSpan(clickableSpan, 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSmashicons.setText(ss);

        mSmashicons.setClickable(true);
        mSmashicons.setMovementMethod(LinkMovementMethod.getInstance());

    }


    /**
     * Same setup as spanEmailUs, applied to the view with id freepick.
     */
    private void spanFreepick() {
        String spanText = mFreepick.getText().toString();
        SpannableString ss = new SpannableString(spanText);

        ClickableSpan clickableSpan = new MyClickableSpan();
        ss.setSpan(clickableSpan, 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mFreepick.setText(ss);

        mFreepick.setClickable(true);
        mFreepick.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Shows a long toast made of "clicked : " followed by the given text.
     */
    private void senToast(String txtId) {
        Toast.makeText(this, "clicked : " + txtId, Toast.LENGTH_LONG).show();
    }


}

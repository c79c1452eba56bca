/*
 * Base activity for the app's screens. On start, when no app-open ad is already on screen and the
 * launching intent carries IS_FROM_KEYBOARD true, it covers the content with a view in the app
 * background color. It then asks the shared ad manager in AppClass to show an app-open ad and
 * hides the cover when the ad completes.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.AppClass;
import com.obbevel.keyboard.aosp.ime.mohammed.ads.AppOpenAdManager;

public class ParentActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        Log.d("isFromKeyboardPanelX", "onStart parent ******");

        super.onStart();


        if (!AppClass.appOpenAdManager.isShowingAd) {
            Intent intent = getIntent();
            if (intent != null)
                if (intent.getBooleanExtra("IS_FROM_KEYBOARD", false)) {
                    // The cover is added only when the manager reports that an ad can be shown, so
                    // a launch without an ad never hides the content.
                    if (AppClass.appOpenAdManager.canShowAd(this)) {
                        // view covering the activity while the app open ad is shown
                        View view = new View(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT
                                , LinearLayout.LayoutParams.MATCH_PARENT
                        );
                        view.setBackgroundColor(getResources().getColor(R.color.appBackground));
                        // addContentView places the full-size cover on top of the layout that the
                        // subclass set in onCreate.
                        addContentView(view, params);
                        Log.d("isFromKeyboardPanelX", "addContentView red");
                        AppClass.appOpenAdManager.showAdIfAvailable(this,
                                new AppOpenAdManager.OnShowAdCompleteListener() {
                                    @Override
                                    public void onShowAdComplete() {
                                        view.setVisibility(View.GONE);
                                        Log.d("isFromKeyboardPanelX", "onShowAdComplete : ");

                                    }
                                });
                    }

                }
        }
    }

}

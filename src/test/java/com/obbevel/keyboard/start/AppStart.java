package com.obbevel.keyboard.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obbevel.keyboard.aosp.ime.mohammed.activity.AboutActivity;
import com.obbevel.keyboard.aosp.ime.mohammed.activity.XiaomiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: starts the app's screens under Robolectric and saves a screenshot of each under
 * target/screens/. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {
    static void shot(View view, String name) throws Exception {
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screens/" + name + ".png");
    }

    static void start(Class<? extends Activity> screen) throws Exception {
        final Activity activity = Robolectric.buildActivity(screen).setup().get();
        shot(activity.getWindow().getDecorView(), screen.getSimpleName());
    }

    @Test
    public void startScreens() throws Exception {
        start(AboutActivity.class);
        start(XiaomiActivity.class);
    }
}

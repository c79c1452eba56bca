package com.obbevel.keyboard.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.mohammed.activity.AboutActivity;
import com.obbevel.keyboard.aosp.ime.mohammed.activity.MainActivity;
import com.obbevel.keyboard.aosp.ime.mohammed.activity.SetupKeyboard;
import com.obbevel.keyboard.aosp.ime.mohammed.activity.XiaomiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start: starts the launcher (SetupKeyboard) under Robolectric and goes through its
 * steps as a user would (the keyboard enabled in the system's settings, then chosen in the picker),
 * on to MainActivity; then starts the other screens. A screenshot of each screen passed through is
 * saved under target/screens/. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {
    private static final String IME_ID = "com.obbevel.keyboard/.aosp.ime.latin.LatinIME";

    static void shot(View view, String name) throws Exception {
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screens/" + name + ".png");
    }

    static void shot(Activity activity, String name) throws Exception {
        shot(activity.getWindow().getDecorView(), name);
    }

    static void start(Class<? extends Activity> screen) throws Exception {
        final Activity activity = Robolectric.buildActivity(screen).setup().get();
        shot(activity, screen.getSimpleName());
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next screen started, printed; null if none. */
    static Intent next(Application app) {
        final Intent intent = shadowOf(app).getNextStartedActivity();
        System.out.println("started " + intent);
        return intent;
    }

    @Test
    public void startScreens() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();

        // Step 1: the keyboard is not enabled yet; its button opens the system's keyboard settings.
        final ActivityController<SetupKeyboard> step1 = Robolectric.buildActivity(SetupKeyboard.class).setup();
        shot(step1.get(), "SetupKeyboard_step1");
        step1.get().findViewById(R.id.btn_activeKeyboard).performClick();
        next(app);
        step1.pause().stop();
        // The user enables the keyboard there; the setup screen is started again.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, IME_ID);
        idleFor(50);

        // Step 2: its button opens the keyboard picker, where the user chooses the keyboard.
        final ActivityController<SetupKeyboard> step2 = Robolectric.buildActivity(SetupKeyboard.class, next(app)).setup();
        idleFor(200);
        shot(step2.get(), "SetupKeyboard_step2");
        step2.get().findViewById(R.id.btn_useKeyboard).performClick();
        step2.windowFocusChanged(false);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, IME_ID);
        step2.windowFocusChanged(true);
        idleFor(200);

        // Both done: the setup screen opens MainActivity.
        final Activity main = Robolectric.buildActivity(MainActivity.class, next(app)).setup().get();
        shot(main, "MainActivity");

        start(AboutActivity.class);
        start(XiaomiActivity.class);
    }
}

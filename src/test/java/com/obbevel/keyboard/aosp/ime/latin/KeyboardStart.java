/*
 * Types a string on the keyboard under Robolectric, then saves a PNG of the keyboard window. For
 * each code point it searches the shown layout for a key whose label matches exactly. When none
 * matches, it taps shift, the symbols switch or the language switch and searches again. Once all
 * text is typed, the decor view of the service's window is drawn into a bitmap and written to
 * disk.
 */
package com.obbevel.keyboard.aosp.ime.latin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obbevel.keyboard.aosp.ime.keyboard.Key;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the keyboard under Robolectric for a text field, types the given text by touching its
 * keys (switching language, shift or symbols as needed), prints the field's text and saves a
 * screenshot of the keyboard under target/screens/. Run with:
 * mvn -q test -Dtest=KeyboardStart -Dtext="Hello سلام"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class KeyboardStart {
    @Test
    public void typeText() throws Exception {
        // Used when no -Dtext property is given; it mixes Latin, Arabic, digits and spaces, so
        // both languages and the symbols page are exercised.
        final String text = System.getProperty("text", "Hello سلام 123");
        final ImeHost host = ImeHost.start();
        // Walking code points rather than chars keeps a character outside the Basic Multilingual
        // Plane as one string for the label match.
        text.codePoints().forEach(c -> typeCharacter(host, new String(Character.toChars(c))));
        System.out.println("text field: " + host.text());
        // The decor view holds everything the input method's window shows, so drawing it captures
        // the whole keyboard, not just the key area.
        final View window = host.ime.getWindow().getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // FileOutputStream cannot create missing folders, so target/screens is made first.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/keyboard.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screens/keyboard.png");
    }

    private static void typeCharacter(final ImeHost host, final String c) {
        // Space is tapped by its key code instead of being looked up by label.
        if (c.equals(" ")) {
            host.tap(Constants.CODE_SPACE);
            return;
        }
        // Each language, then the symbols, of each language.
        for (int attempt = 0; attempt < 4; attempt++) {
            // Even attempts search the letters, then the symbols page; odd attempts, reached only
            // when neither had the character, switch language. Four attempts thus cover the
            // letters and symbols of two languages in turn.
            Key key = findKey(host, c);
            // An upper-case character that is missing while its lower case is shown gets one shift
            // tap and a second search, so "H" is typed from the "h" layout.
            if (key == null && !c.equals(c.toLowerCase()) && findKey(host, c.toLowerCase()) != null) {
                host.tap(Constants.CODE_SHIFT);
                key = findKey(host, c);
            }
            if (key != null) {
                host.tap(key);
                return;
            }
            // After the symbols switch, if the character is not there either, the second tap
            // returns to letters, so the next, odd, attempt switches language from the letters
            // layout. If it is there, the layout stays on symbols and the next search finds it.
            host.tap(attempt % 2 == 0 ? Constants.CODE_SWITCH_ALPHA_SYMBOL : Constants.CODE_LANGUAGE_SWITCH);
            if (attempt % 2 == 0 && findKey(host, c) == null) {
                host.tap(Constants.CODE_SWITCH_ALPHA_SYMBOL);
            }
        }
        // Reached only when no layout tried has the character; it is skipped and typing carries
        // on.
        System.out.println("no key types " + c);
    }

    private static Key findKey(final ImeHost host, final String label) {
        for (final Key key : host.keyboard().getSortedKeys()) {
            // The match is exact and case-sensitive, unlike ImeHost.keyLabelled, which is what
            // lets the shift step tell "H" from "h".
            if (label.equals(key.getLabel())) {
                return key;
            }
        }
        return null;
    }
}

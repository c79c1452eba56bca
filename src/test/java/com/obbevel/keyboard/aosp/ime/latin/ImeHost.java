package com.obbevel.keyboard.aosp.ime.latin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.obbevel.keyboard.aosp.ime.keyboard.Key;
import com.obbevel.keyboard.aosp.ime.keyboard.Keyboard;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardSwitcher;
import com.obbevel.keyboard.aosp.ime.keyboard.MainKeyboardView;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The host side of the keyboard in tests, as Android's input framework drives an input method: a
 * text field in an activity, the service created, the field's InputConnection handed to it, its
 * input view created, shown and started; then touches on the keys, and the field read back.
 */
public final class ImeHost {
    final Activity activity;
    final EditText editText;
    final EditorInfo editorInfo = new EditorInfo();
    public final LatinIME ime;

    private ImeHost(final Activity activity, final EditText editText) {
        this.activity = activity;
        this.editText = editText;
        final InputConnection ic = editText.onCreateInputConnection(editorInfo);
        ime = Robolectric.setupService(LatinIME.class);
        final InputMethod inputMethod = (InputMethod) ime.onCreateInputMethodInterface();
        // What InputMethod.attachToken does for the window; its WindowContext part needs a
        // display area, which the test's window manager lacks.
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
                ReflectionHelpers.ClassParameter.from(IBinder.class, new Binder()));
        inputMethod.startInput(ic, editorInfo);
        final View inputView = ime.onCreateInputView();
        ime.setInputView(inputView);
        ime.onStartInputView(editorInfo, false);
        ime.showWindow(true);
        idle();
    }

    /** A plain multi-line text field. */
    public static ImeHost start() {
        return start(null);
    }

    /** A text field set up by the given code before the keyboard starts for it. */
    static ImeHost start(final FieldSetup setup) {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final EditText editText = new EditText(activity);
        if (setup != null) {
            setup.apply(editText);
        }
        activity.setContentView(editText);
        editText.requestFocus();
        return new ImeHost(activity, editText);
    }

    interface FieldSetup {
        void apply(EditText editText);
    }

    String text() {
        return editText.getText().toString();
    }

    public MainKeyboardView keyboardView() {
        return KeyboardSwitcher.getInstance().getMainKeyboardView();
    }

    Keyboard keyboard() {
        return keyboardView().getKeyboard();
    }

    /** The key with this code on the keyboard shown. */
    Key key(final int code) {
        final Key key = keyboard().getKey(code);
        if (key == null) {
            throw new AssertionError("no key " + code + " on " + keyboard());
        }
        return key;
    }

    /** The key with this label, in either case, on the keyboard shown. */
    Key keyLabelled(final String label) {
        for (final Key key : keyboard().getSortedKeys()) {
            if (label.equalsIgnoreCase(key.getLabel())) {
                return key;
            }
        }
        throw new AssertionError("no key labelled " + label + " on " + keyboard());
    }

    void tap(final int code) {
        tap(key(code));
    }

    void tap(final Key key) {
        press(key);
        release(key);
    }

    /** Taps the keys labelled with these letters, whatever the shift state shows. */
    public void type(final String letters) {
        for (int i = 0; i < letters.length(); i++) {
            tap(keyLabelled(String.valueOf(letters.charAt(i))));
        }
    }

    private long mDownTime;

    void press(final Key key) {
        mDownTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, centerX(key), centerY(key));
    }

    void release(final Key key) {
        touch(MotionEvent.ACTION_UP, centerX(key), centerY(key));
    }

    void touch(final int action, final int x, final int y) {
        final MotionEvent event = MotionEvent.obtain(mDownTime, SystemClock.uptimeMillis(), action, x, y, 0);
        keyboardView().dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    int centerX(final Key key) {
        return keyboardView().getPaddingLeft() + key.getX() + key.getWidth() / 2;
    }

    int centerY(final Key key) {
        return keyboardView().getPaddingTop() + key.getY() + key.getHeight() / 2;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(final long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

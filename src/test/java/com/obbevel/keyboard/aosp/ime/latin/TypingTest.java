/*
 * Types through ImeHost into a plain text field and checks the editor text after letters, space,
 * enter, single deletes, deletes over a selection or a multi-code-point emoji, and delete held
 * down.
 */
package com.obbevel.keyboard.aosp.ime.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.obbevel.keyboard.aosp.ime.keyboard.Key;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TypingTest {
    @Test
    public void typesLettersSpaceEnterAndDeletes() {
        final ImeHost host = ImeHost.start();
        assertTrue(host.ime.isShown());
        host.type("hi");
        host.tap(Constants.CODE_SPACE);
        host.type("yo");
        host.tap(Constants.CODE_ENTER);
        host.type("x");
        host.tap(Constants.CODE_DELETE);
        host.tap(Constants.CODE_DELETE);
        // Two deletes remove the "x" and then what enter typed, which leaves "hi yo".
        assertEquals("hi yo", host.text());
    }

    /**
     * Enter in a field with a search action runs that action once, and does not add to the text.
     */
    @Test
    public void enterRunsTheEditorsAction() {
        final List<Integer> actions = new ArrayList<>();
        final ImeHost host = ImeHost.start(editText -> {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            editText.setOnEditorActionListener((view, actionId, event) -> actions.add(actionId));
        });
        host.type("a");
        host.tap(Constants.CODE_ENTER);
        assertEquals(List.of(EditorInfo.IME_ACTION_SEARCH), actions);
        assertEquals("a", host.text());
    }

    @Test
    public void deleteTakesTheSelectionOrOneWholeCharacter() {
        // The emoji and its skin-tone modifier take four UTF-16 units, yet one delete removes all
        // four.
        final ImeHost host = ImeHost.start(editText -> editText.setText("hello \uD83D\uDC4D\uD83C\uDFFD"));
        host.editText.setSelection(host.editText.length());
        // A thumbs up with a skin tone: two code points, one character.
        host.tap(Constants.CODE_DELETE);
        assertEquals("hello ", host.text());
        host.editText.setSelection(1, 4);
        // The selection 1 to 4 covers "ell", so one delete turns "hello " into "ho ".
        host.tap(Constants.CODE_DELETE);
        assertEquals("ho ", host.text());
    }

    @Test
    public void deleteRepeatsWhileHeld() {
        final ImeHost host = ImeHost.start();
        host.type("abcdefgh");
        final Key delete = host.key(Constants.CODE_DELETE);
        host.press(delete);
        // Repeats at 400, 450, 500 and 550 ms; the release adds none.
        ImeHost.idleFor(560);
        host.release(delete);
        // Four deletions in all take "efgh" from the eight letters.
        assertEquals("abcd", host.text());
    }
}

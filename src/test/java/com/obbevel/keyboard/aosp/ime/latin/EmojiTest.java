/*
 * Exercises the emoji palette of a running IME. The emoji key opens it on the people page, and its
 * cells type their emoji. The palette's delete key removes characters and repeats while held.
 * Typed emoji fill the recent page, which a fresh AXEmojiManager install reads back. A long press
 * offers skin tones, and the chosen tone is typed and kept. The last test inflates
 * EmojiPalettesView with real TabHost shadows and taps its keys. The helpers find views in the IME
 * window's decor view and treat the pager child whose left edge equals the pager's scroll offset
 * as the page shown.
 */
package com.obbevel.keyboard.aosp.ime.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TabHost;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aghajari.emojiview.AXEmojiManager;
import com.aghajari.emojiview.emoji.Emoji;
import com.aghajari.emojiview.view.AXEmojiImageView;
import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.keyboard.Key;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardActionListener;
import com.obbevel.keyboard.aosp.ime.keyboard.emoji.EmojiCategory;
import com.obbevel.keyboard.aosp.ime.keyboard.emoji.EmojiPageKeyboardView;
import com.obbevel.keyboard.aosp.ime.keyboard.emoji.EmojiPalettesView;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardSwitcher;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmojiTest {
    /** Pager pages: 0 the recent emoji, 1 people. */
    private static final int RECENT_PAGE = 0;
    /**
     * The palette opens here while the recent page is empty, and on RECENT_PAGE once an emoji has
     * been typed.
     */
    private static final int PEOPLE_PAGE = 1;
    /** The first emoji of people with skin tones (a waving hand). */
    private static final int FIRST_WITH_SKIN_TONES = 62;

    @Test
    public void emojiKeyOpensThePaletteWhoseEmojiTypeDeleteAndGoBack() {
        final ImeHost host = ImeHost.start();
        // Typing "a" first shows that emoji are inserted after text already there.
        host.type("a");
        host.tap(Constants.CODE_EMOJI);
        assertTrue(KeyboardSwitcher.getInstance().isShowingEmojiPalettes());
        assertEquals(PEOPLE_PAGE, pager(host).getCurrentItem());

        final AXEmojiImageView first = cell(host, 0);
        first.performClick();
        first.performClick();
        assertEquals("a" + first.getEmoji().getUnicode() + first.getEmoji().getUnicode(), host.text());

        // Delete reacts to touch down and up, not to clicks; one press and release removes the
        // last emoji whole, though in Java it may span several chars.
        touch(palette(host).findViewById(R.id.emoji_keyboard_delete), MotionEvent.ACTION_DOWN);
        touch(palette(host).findViewById(R.id.emoji_keyboard_delete), MotionEvent.ACTION_UP);
        assertEquals("a" + first.getEmoji().getUnicode(), host.text());

        // The pages rebuilt for a rotation while the palette shows, then the palette closed.
        KeyboardSwitcher.getInstance().onChangeRotate(false);
        ImeHost.idle();
        // After the rotation rebuild, back still closes the palette, the key view returns and
        // typing continues after the emoji.
        palette(host).findViewById(R.id.emoji_keyboard_back).performClick();
        ImeHost.idle();
        assertFalse(KeyboardSwitcher.getInstance().isShowingEmojiPalettes());
        assertTrue(host.keyboardView().isShown());
        host.type("b");
        assertEquals("a" + first.getEmoji().getUnicode() + "b", host.text());
    }

    @Test
    public void deleteOfThePaletteRepeatsWhileHeld() {
        final ImeHost host = ImeHost.start(editText -> editText.setText("abcdef"));
        // The editor holds six characters with the cursor at the end, so each deletion removes one
        // letter.
        host.editText.setSelection(6);
        host.tap(Constants.CODE_EMOJI);
        final View delete = palette(host).findViewById(R.id.emoji_keyboard_delete);
        touch(delete, MotionEvent.ACTION_DOWN);
        // One on the press, then at 400 and 470 ms.
        ImeHost.idleFor(480);
        // The release stops the repeat: three deletions leave abc.
        touch(delete, MotionEvent.ACTION_UP);
        assertEquals("abc", host.text());
    }

    @Test
    public void typedEmojiFillTheRecentPageAndAreKeptWhenThePaletteCloses() {
        ImeHost host = ImeHost.start();
        host.tap(Constants.CODE_EMOJI);
        // The emoji is read before the click so it can be compared after the restart.
        final Emoji typed = cell(host, 3).getEmoji();
        cell(host, 3).performClick();
        palette(host).findViewById(R.id.emoji_keyboard_back).performClick();

        // A new process reads the recent emoji back.
        AXEmojiManager.install(RuntimeEnvironment.getApplication());
        host = ImeHost.start();
        host.tap(Constants.CODE_EMOJI);
        // The new host's palette opens on the recent page, whose first cell is the emoji typed
        // before.
        assertEquals(RECENT_PAGE, pager(host).getCurrentItem());
        assertEquals(typed.getUnicode(), cell(host, 0).getEmoji().getUnicode());
    }

    @Test
    public void aLongPressOffersSkinTonesAndTheChosenOneIsTypedAndRemembered() {
        final ImeHost host = ImeHost.start();
        host.tap(Constants.CODE_EMOJI);
        final AXEmojiImageView hand = cell(host, FIRST_WITH_SKIN_TONES);
        hand.performLongClick();
        // The tone choices appear in Robolectric's latest popup window.
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        final ViewGroup tones = (ViewGroup) popup.getContentView();
        // The base emoji and its five skin tones.
        assertEquals(6, tones.getChildCount());
        final Emoji tone = ((AXEmojiImageView) tones.getChildAt(2)).getEmoji();
        tones.getChildAt(2).performClick();
        ImeHost.idle();

        // Choosing a tone closes the popup and types the toned emoji.
        assertFalse(popup.isShowing());
        assertEquals(tone.getUnicode(), host.text());
        // Shown in place of the base emoji, now and the next time the palette opens.
        assertEquals(tone, hand.getEmoji());
        palette(host).findViewById(R.id.emoji_keyboard_back).performClick();
        host.tap(Constants.CODE_EMOJI);
        // With an emoji typed, the palette reopens on the recent page, so the pager is moved to
        // people before the cell is read.
        pager(host).setCurrentItem(PEOPLE_PAGE, false);
        ImeHost.idle();
        assertEquals(tone, cell(host, FIRST_WITH_SKIN_TONES).getEmoji());
    }

    /** keyboard/emoji/EmojiPalettesView, which nothing opens yet, works when opened. */
    @Test
    @Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.RealTabSpecShadow.class})
    public void theOlderPaletteTypesItsKeysAndShowsThemInItsRecentPage() {
        final ImeHost host = ImeHost.start();
        final EmojiPalettesView palette = (EmojiPalettesView) LayoutInflater.from(
                new ContextThemeWrapper(host.ime, R.style.KeyboardTheme))
                .inflate(R.layout.emoji_palettes_view, null);
        final List<String> typed = new ArrayList<>();
        // Code input is recorded as the string of its code point, using Character.toChars for
        // codes beyond 16 bits, and text input as given, so both compare with key labels.
        palette.setKeyboardActionListener(new KeyboardActionListener() {
            @Override
            public void onPressKey(final int code, final int repeatCount, final boolean isSinglePointer) {
            }

            @Override
            public void onCodeInput(final int code, final int x, final int y, final boolean isKeyRepeat) {
                typed.add(new String(Character.toChars(code)));
            }

            @Override
            public void onReleaseKey(final int code, final boolean withSliding) {
            }

            @Override
            public void onTextInput(final String text) {
                typed.add(text);
            }
        });
        palette.startEmojiPalettes("ABC", null, null);
        // Shown in a window: the pager makes its pages only then.
        ((ViewGroup) host.activity.findViewById(android.R.id.content)).addView(palette);
        ImeHost.idle();

        // The first sorted key of the shown page is tapped at its centre, and exactly its label
        // must be recorded.
        final Key first = shownEmojiPage(palette).getKeyboard().getSortedKeys().get(0);
        tapKey(shownEmojiPage(palette), first);
        assertEquals(List.of(first.getLabel()), typed);

        ((TabHost) palette.findViewById(R.id.emoji_category_tabhost)).setCurrentTab(EmojiCategory.ID_RECENTS);
        ImeHost.idle();
        assertEquals(first.getLabel(), shownEmojiPage(palette).getKeyboard().getSortedKeys().get(0).getLabel());
    }

    private static EmojiPageKeyboardView shownEmojiPage(final View palette) {
        final ViewPager pager = palette.findViewById(R.id.emoji_keyboard_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Same rule as in cell: the page shown is the child whose left edge equals the pager's
            // scrollX.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (EmojiPageKeyboardView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static void tapKey(final View view, final Key key) {
        // Sends down then up at the key's centre in the view's coordinates, recycling each
        // obtained event.
        for (final int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            final MotionEvent event = MotionEvent.obtain(0, 0, action,
                    key.getX() + key.getWidth() / 2, key.getY() + key.getHeight() / 2, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static View palette(final ImeHost host) {
        // The palette is looked up in the IME window's decor view, not in the test activity.
        return host.ime.getWindow().getWindow().getDecorView().findViewById(R.id.emojiPalettesViewMoh);
    }

    private static ViewPager pager(final ImeHost host) {
        return palette(host).findViewById(R.id.pager);
    }

    /** The emoji cell at this position of the page shown. */
    private static AXEmojiImageView cell(final ImeHost host, final int position) {
        final ViewPager pager = pager(host);
        RecyclerView page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages off screen have other left edges, so only the shown page matches the scroll
            // offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = (RecyclerView) pager.getChildAt(i);
            }
        }
        // Scrolling to the position first lets the RecyclerView bind a holder there, so after
        // idling findViewHolderForAdapterPosition can return it.
        page.scrollToPosition(position);
        ImeHost.idle();
        return page.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.emoji_iv);
    }

    private static void touch(final View view, final int action) {
        // The touch lands at (1, 1), inside the view's bounds, and the helper idles afterwards so
        // the effects of the event are in place.
        final MotionEvent event = MotionEvent.obtain(0, 0, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        ImeHost.idle();
    }
}

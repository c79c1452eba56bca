/*
 * Checks the translate strip against a local translation server started as a Python process for
 * the whole class. Its address reaches the code under test through a system property. Each test
 * opens the strip through start, which also sets the network state the strip sees. The keys then
 * type into the strip's own field, and enter sends that text off to be translated. Because answers
 * come back from background work, waitFor alternates main-looper idling with real sleeps until the
 * editor or the strip shows the result.
 */
package com.obbevel.keyboard.aosp.ime.latin;

import static com.obbevel.keyboard.aosp.ime.latin.NoteStripTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.obbevel.keyboard.R;
import com.obbevel.keyboard.aosp.ime.latin.common.Constants;
import com.obbevel.keyboard.aosp.ime.mohammed.util.TranslateHelper;
import com.obbevel.keyboard.aosp.ime.mohammed.util.translate_api;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Text typed into the translate strip is translated by the stand-in server
 * (stubs/translate-server/server.py) and typed into the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateStripTest {
    /**
     * Shared by all tests; the server is started once in startServer and stopped in stopServer.
     */
    private static Process server;
    private static String serverUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder("python3", "stubs/translate-server/server.py", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // The server's first line of output is its address; readLine blocks until it is printed,
        // and gives null if the process ends first.
        serverUrl = new BufferedReader(new InputStreamReader(server.getInputStream(),
                StandardCharsets.UTF_8)).readLine();
        assertNotNull("the stand-in did not start", serverUrl);
    }

    @AfterClass
    public static void stopServer() {
        // The null check covers a start that failed before the process was assigned.
        if (server != null) server.destroy();
    }

    @After
    public void resetAddress() {
        // Clearing the property keeps one test's server address from reaching the next test.
        System.clearProperty(translate_api.URL_PROPERTY);
    }

    @Test
    public void textTypedIntoTheStripIsTranslatedIntoTheEditor() {
        System.setProperty(translate_api.URL_PROPERTY, serverUrl);
        final ImeHost host = start(true);
        // The strip's field is focused, so the letters go into it and the editor stays empty;
        // delete removes the stray "x".
        host.type("hello");
        host.tap(Constants.CODE_SPACE);
        host.type("friendx");
        host.tap(Constants.CODE_DELETE);
        assertEquals("hello friend", field().getText().toString());
        assertEquals("", host.text());

        host.tap(Constants.CODE_ENTER);
        // The translation is typed into the editor only after the server answers, followed by a
        // space.
        waitFor(() -> !host.text().isEmpty());
        assertEquals("مرحبا صديق ", host.text());

        // The bar's button closes the strip: the keys type into the editor again.
        view(R.id.bar_translate).performClick();
        assertFalse(strip().isShown());
        host.type("a");
        assertEquals("مرحبا صديق a", host.text());
    }

    @Test
    public void noServerAnsweringLeavesTheEditorAsItWas() throws Exception {
        final int port;
        // Binding port 0 takes a free loopback port, and closing the socket leaves nothing
        // listening there, so the request fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        System.setProperty(translate_api.URL_PROPERTY, "http://127.0.0.1:" + port + "/translate_a/single");
        final ImeHost host = start(true);
        host.type("hello");
        host.tap(Constants.CODE_ENTER);
        // The strip counts the requests it waits for.
        final TextView waiting = strip().findViewById(R.id.tv_waitTranslatedList);
        // The waiting count falling to "0" shows the failed request has finished, so the empty
        // editor is a final result.
        waitFor(() -> "0".contentEquals(waiting.getText()));
        assertEquals("", host.text());
    }

    @Test
    public void languageButtonsChooseTwoDifferentLanguages() {
        final ImeHost host = start(true);
        final TranslateHelper languages = TranslateHelper.getInstance(host.ime);
        assertEquals("en", languages.getSourceLanguageCode());
        assertEquals("ar", languages.getTargetLanguageCode());

        // The left button chooses the source language; the labels show the language names while
        // TranslateHelper keeps the codes.
        choose(R.id.btn_left, "French");
        assertEquals("fr", languages.getSourceLanguageCode());
        assertEquals("French", label(R.id.tv_left_language));

        // The target taken as the source too: the two swap sides.
        choose(R.id.btn_Right, "French");
        assertEquals("ar", languages.getSourceLanguageCode());
        assertEquals("fr", languages.getTargetLanguageCode());
        assertEquals("Arabic", label(R.id.tv_left_language));
        assertEquals("French", label(R.id.tv_right_language));
    }

    @Test
    public void withoutANetworkTheStripNeitherTranslatesNorChangesLanguages() {
        System.setProperty(translate_api.URL_PROPERTY, serverUrl);
        final ImeHost host = start(false);
        assertTrue(strip().findViewById(R.id.tv_noInternet).isShown());
        strip().findViewById(R.id.btn_left).performClick();
        ImeHost.idle();
        // With no network the language button opens no popup menu at all.
        assertNull(ShadowPopupMenu.getLatestPopupMenu());

        host.type("hello");
        host.tap(Constants.CODE_ENTER);
        // Idling 500 ms gives any posted work a chance to run before checking that nothing was
        // sent.
        ImeHost.idleFor(500);
        assertEquals("hello", field().getText().toString());
        assertEquals("", host.text());
    }

    /** The keyboard for a text field, on wifi or with no network, with the translate strip open. */
    private static ImeHost start(final boolean connected) {
        // The mobile network is removed and wifi alone is set, so connected decides what the strip
        // sees.
        final ImeHost host = ImeHost.start();
        final ConnectivityManager manager = host.ime.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        view(R.id.bar_translate).performClick();
        ImeHost.idle();
        assertTrue(strip().isShown());
        // A focused strip field is what makes the keys type into the strip rather than the editor.
        assertTrue(field().isFocused());
        return host;
    }

    private static View strip() {
        return view(R.id.translate_strip_view);
    }

    private static EditText field() {
        return strip().findViewById(R.id.et_focus);
    }

    private static String label(final int id) {
        return ((TextView) strip().findViewById(id)).getText().toString();
    }

    /** Taps a language button and picks the language from the menu it opens. */
    private static void choose(final int button, final String language) {
        // The popup shown before the tap is kept so that the wait can tell when a new menu has
        // opened.
        final PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        strip().findViewById(button).performClick();
        waitFor(() -> ShadowPopupMenu.getLatestPopupMenu() != before);
        final PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            final MenuItem item = menu.getMenu().getItem(i);
            if (language.contentEquals(item.getTitle())) {
                // The menu is never drawn under Robolectric, so the item is chosen by calling the
                // menu's click listener directly.
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        throw new AssertionError("no " + language + " in the menu");
    }

    /** Runs the main looper until the condition holds (background work answers), 10 s at most. */
    private static void waitFor(final BooleanSupplier condition) {
        // Each pass runs 20 ms of looper time and sleeps 20 ms of real time, so work on other
        // threads can post its result. The interrupt flag is restored rather than lost.
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ImeHost.idleFor(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}

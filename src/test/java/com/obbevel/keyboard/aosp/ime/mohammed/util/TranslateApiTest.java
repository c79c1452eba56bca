package com.obbevel.keyboard.aosp.ime.mohammed.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** translate_api against the local stand-in server (stubs/translate-server/server.py). */
@RunWith(RobolectricTestRunner.class)
public class TranslateApiTest {
    private static Process server;
    private static String serverUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder("python3", "stubs/translate-server/server.py", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        serverUrl = new BufferedReader(new InputStreamReader(server.getInputStream(),
                StandardCharsets.UTF_8)).readLine();
        assertNotNull("the stand-in did not start", serverUrl);
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.destroy();
    }

    @After
    public void resetAddress() {
        System.clearProperty(translate_api.URL_PROPERTY);
    }

    @Test
    public void translatesBothWaysThroughTheStandIn() {
        System.setProperty(translate_api.URL_PROPERTY, serverUrl);

        assertEquals("[start, done مرحبا لي صديق. جيد صباح!]",
                translate("Hello my friend. Good morning!", "en", "ar"));
        assertEquals("[start, done thanks friend]", translate("شكرا صديق", "ar", "en"));
    }

    @Test
    public void reportsAnErrorWhenNoServerAnswers() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        System.setProperty(translate_api.URL_PROPERTY, "http://127.0.0.1:" + port + "/translate_a/single");

        assertEquals("[start, error]", translate("hello", "en", "ar"));
    }

    /** Runs one request and returns the listener calls it made, in order. */
    private static String translate(String text, String from, String to) {
        final translate_api task = new translate_api();
        final List<String> calls = new ArrayList<>();
        task.setOnTranslationCompleteListener(new translate_api.OnTranslationCompleteListener() {
            @Override
            public void onStartTranslation(String keyTag) {
                calls.add("start");
            }

            @Override
            public void onCompleted(String keyTag, String translatedText) {
                calls.add(keyTag.equals(task.getKeyTag()) ? "done " + translatedText : "wrong key");
            }

            @Override
            public void onError(String keyTag, Exception e) {
                calls.add(keyTag.equals(task.getKeyTag()) ? "error" : "wrong key");
            }
        });
        task.execute(text, from, to);
        long end = System.currentTimeMillis() + 10000;
        while (calls.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return calls.toString();
    }
}

package com.naver.plug;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cafeapi.CafeApiServer;

import com.naver.plug.core.api.request.PlugRequest;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** The stand-in cafe API for screen tests, and waiting for its answers on the paused main looper. */
public final class CafeServer {
    private static CafeApiServer server;

    private CafeServer() {
    }

    public static void start() throws IOException {
        server = CafeApiServer.start(new File("stubs/cafes.json"), 0);
    }

    public static void stop() {
        server.stop();
    }

    public static void useCafe(String id) {
        PlugRequest.apiUrl = "http://localhost:" + server.getPort() + "/cafes/" + id;
    }

    /** Runs the main looper until the condition holds or the time is up; tells whether it held. */
    public static boolean holdsWithin(long millis, BooleanSupplier condition)
            throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        assertTrue("not reached within 10 s", holdsWithin(10_000, condition));
    }
}

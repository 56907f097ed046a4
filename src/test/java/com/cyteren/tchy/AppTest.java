package com.cyteren.tchy;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stub.server.TcServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one server replacement per test JVM on a free loopback port, with
 * server.url pointed at it before the app reads Constants.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static TcServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = TcServer.start(0);
            System.setProperty("server.url", server.url());
        }
    }

    /** Runs the main looper until the condition holds: answers arrive from OkHttp's threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package com.melneza.mobile.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.BondServer;

/**
 * One replacement server per JVM on a free loopback port; Urls reads "bondapp.server" when it loads.
 * Each test runs on a new Application, while the app's process-wide singletons (AppActionContext,
 * AppActionNetImpl, AppActionNoNetImpl, VolleySingleton) keep the context they were first given:
 * start() lets them go when the Application changed, so they are built again on this test's one, and
 * cancels the requests the last test left on the way, whose answers would reach the last test's screens.
 */
public final class TestServer {
    private static BondServer server;
    private static Object application;
    private static boolean stopped;

    private TestServer() {
    }

    public static synchronized BondServer start() {
        if (server == null) {
            server = BondServer.start(0);
            System.setProperty("bondapp.server", "http://127.0.0.1:" + server.port());
        } else if (stopped) {
            server = BondServer.start(server.port());
        }
        stopped = false;
        Object app = RuntimeEnvironment.getApplication();
        if (application != null && app != application) {
            Object volley = clear("com.melneza.mobile.core.utils.VolleySingleton", "volleySingleton");
            if (volley != null) {
                com.android.volley.RequestQueue old = ((com.melneza.mobile.core.utils.VolleySingleton) volley).getRequestQueue();
                old.cancelAll((com.android.volley.RequestQueue.RequestFilter) request -> true);
                old.stop();
            }
            clear("com.melneza.mobile.core.AppActionContext", "appActionContext");
            clear("com.melneza.mobile.core.AppActionNetImpl", "appActionNetImpl");
            clear("com.melneza.mobile.core.AppActionNoNetImpl", "appActionImpl");
        }
        application = app;
        return server;
    }

    /** Stops the server (requests fail to connect) until the next start(), which brings it back on the same port. */
    public static synchronized void stop() {
        server().stop();
        stopped = true;
    }

    public static synchronized BondServer server() {
        return server != null ? server : start();
    }

    /** Sets a static field to null and returns what it held. */
    private static Object clear(String className, String fieldName) {
        try {
            Field f = Class.forName(className).getDeclaredField(fieldName);
            f.setAccessible(true);
            Object old = f.get(null);
            f.set(null, null);
            return old;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper (Volley answers arrive there) until cond holds; fails after 10 s. */
    public static void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted waiting for " + what);
            }
        }
    }
}

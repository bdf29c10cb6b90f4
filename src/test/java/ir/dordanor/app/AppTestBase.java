package ir.dordanor.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.androidnetworking.internal.ANRequestQueue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Runs the app against the stub backend: the server starts once per test class and the networking
 * setting (dordanor.backend) points every request of the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("dordanor.backend", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("dordanor.backend");
        server.stop();
    }

    /** Runs the main looper until no request is in flight and nothing is left to run (10 s at most). */
    protected static void settle() {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ANRequestQueue.inFlight() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (ANRequestQueue.inFlight() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                    return;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}

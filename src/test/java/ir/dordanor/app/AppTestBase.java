package ir.dordanor.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.androidnetworking.internal.ANRequestQueue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ir.dordanor.app.activity.LoginActivity;

import stubserver.StubServer;

/**
 * Runs the app against the stub backend: the server starts once per test class and the networking
 * setting (dordanor.backend) points every request of the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    /** The stub server's user (backend.json). */
    protected static final String USER_MOBILE = "09120000001";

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

    /**
     * Logs the stub user in through the app's own flow: LoginActivity's LoginFragment sends the mobile
     * (registerUser), VerifyCodeFragment sends the code the server logged (verifyCodeLogin) and the app
     * stores the session itself. Fails if the app does not end up logged in.
     */
    protected static void loginUser() {
        loginUser(USER_MOBILE);
    }

    /** As loginUser(), with this mobile; a new one is a new user with no name. */
    protected static void loginUser(String mobile) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.edtPhone)).setText(mobile);
        login.get().findViewById(R.id.loginBtn).performClick();
        settle();
        ((EditText) login.get().findViewById(R.id.login_code)).setText(server.lastSmsCode(mobile));
        login.get().findViewById(R.id.loginBtn).performClick();
        settle();
        login.pause().stop().destroy();
        if (!ir.dordanor.app.app.G.getPrefManager().isLoggedIn()) {
            throw new AssertionError("loginUser: the app did not log the user in");
        }
    }

    /** The stub server's admin (backend.json). */
    protected static final String ADMIN_EMAIL = "admin@example.com";
    protected static final String ADMIN_PASSWORD = "admin1234";

    /**
     * Logs the stub admin in through LoginAdminActivity (email, password, loginAdmin); the app stores
     * the admin flag and row itself and opens MainAdminActivity. Fails if it does not.
     */
    protected static void loginAdmin() {
        ActivityController<admin.push.LoginAdminActivity> login = Robolectric.buildActivity(admin.push.LoginAdminActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.login_userName)).setText(ADMIN_EMAIL);
        ((EditText) login.get().findViewById(R.id.login_password)).setText(ADMIN_PASSWORD);
        login.get().findViewById(R.id.loginBtn).performClick();
        settle();
        android.content.Intent next = shadowOf(login.get()).getNextStartedActivity();
        login.pause().stop().destroy();
        if (!ir.dordanor.app.app.G.getPrefManager().isLoggedInAdmin() || next == null
                || !admin.push.MainAdminActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("loginAdmin: the app did not log the admin in");
        }
    }
}

package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ir.dordanor.app.AppTestBase;
import ir.dordanor.app.app.G;

import org.junit.Test;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void codeTheServerLoggedLogsTheUserIn() {
        loginUser();
        assertTrue(G.getPrefManager().isLoggedIn());
        assertEquals(USER_MOBILE, G.getPrefManager().getUser().getPhone());
    }
}

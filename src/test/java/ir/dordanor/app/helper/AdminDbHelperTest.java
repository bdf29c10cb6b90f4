/*
 * Stores one admin row through AdminDbHelper on the Robolectric application context, reads it back
 * field by field, then clears the table.
 */
package ir.dordanor.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ir.dordanor.app.model.modelAdmin.Admin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdminDbHelperTest {

    @Test
    public void storedAdminIsReadBackAndClearedOnLogout() {
        AdminDbHelper db = new AdminDbHelper(RuntimeEnvironment.getApplication());
        // The getters checked below map to the first, fourth and third arguments.
        db.insertAdmin("7", "Admin", "admin@example.org", "uid-7", "0912", "a.jpg", "2026-01-01");
        Admin admin = db.getAdmin();
        assertEquals("7", admin.getId());
        assertEquals("uid-7", admin.getUnique_id());
        assertEquals("admin@example.org", admin.getEmail());
        db.clearAdmins();
        // After clearing, getAdmin still returns an object rather than null, with a null unique
        // id.
        assertNull(db.getAdmin().getUnique_id());
    }
}

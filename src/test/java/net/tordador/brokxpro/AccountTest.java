/*
 * Robolectric tests of sign-up, returning-user routing and profile editing, driven through
 * activities started with AppCase helpers. Each test checks effects in three places: field errors
 * and whether another activity started, the userPreferences file, and the user row from
 * getActiveUser.
 */
package net.tordador.brokxpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppCase {

    /**
     * The same preferences file that Register and Profile write, read back to check what they
     * saved.
     */
    private SharedPreferences preferences() {
        return app.getSharedPreferences("userPreferences", Context.MODE_PRIVATE);
    }

    @Test
    public void signUpRefusesAnEmptyNameThenSavesTheProfileAndOpensTheListing() {
        Register register = start(Register.class, null);
        register.findViewById(R.id.sign_up_button).performClick();
        assertEquals(app.getString(R.string.error_user_name), error(register, R.id.et_user_name));
        // After a refused submit no activity is started, so the form remains the only screen.
        assertNull(shadowOf(register).getNextStartedActivity());

        type(register, R.id.et_user_name, "Asha Rao");
        type(register, R.id.et_user_email, "asha@example.com");
        register.findViewById(R.id.sign_up_button).performClick();

        // A valid submit moves on to PropertyListing and finishes Register.
        follow(register, PropertyListing.class);
        assertTrue(register.isFinishing());
        assertTrue(preferences().getBoolean("_userLoggedIn", false));
        assertEquals("Asha Rao", preferences().getString("_userName", null));
        assertEquals("asha@example.com", preferences().getString("_userEmail", null));
        try (Cursor user = db().getActiveUser()) {
            assertTrue(user.moveToFirst());
            assertEquals("Asha Rao", user.getString(user.getColumnIndex("name")));
        }
    }

    @Test
    public void signUpChecksEmailAndMobileOnlyWhenGiven() {
        Register register = start(Register.class, null);
        type(register, R.id.et_user_name, "Asha");
        type(register, R.id.et_user_email, "asha@");
        // Five digits fail the ten-digit rule and the malformed email fails too, and one click
        // shows both errors.
        type(register, R.id.et_user_mobile, "98765");
        register.findViewById(R.id.sign_up_button).performClick();
        assertEquals(app.getString(R.string.error_user_email), error(register, R.id.et_user_email));
        assertEquals(app.getString(R.string.error_user_mobile), error(register, R.id.et_user_mobile));
        assertNull(shadowOf(register).getNextStartedActivity());

        type(register, R.id.et_user_mobile, "9876543210");
        // A blank email skips the email check, so only the now-valid mobile is checked and sign-up
        // goes ahead.
        type(register, R.id.et_user_email, "");
        register.findViewById(R.id.sign_up_button).performClick();
        follow(register, PropertyListing.class);
        assertEquals("9876543210", preferences().getString("_userMobile", null));
    }

    @Test
    public void aReturningUserGoesStraightToTheListing() {
        // Only the logged-in flag is set, with no user row, and that alone sends Register on to
        // the listing.
        preferences().edit().putBoolean("_userLoggedIn", true).apply();
        Register register = start(Register.class, null);
        follow(register, PropertyListing.class);
        assertTrue(register.isFinishing());
    }

    @Test
    public void anExistingProfileRowRebuildsThePreferences() {
        // A stored user row with no preferences set is enough for Register to move on and refill
        // the flag, name and mobile from the row.
        db().insertUser("Asha", "asha@example.com", "9876543210", 1L, 1L);
        Register register = start(Register.class, null);
        follow(register, PropertyListing.class);
        assertTrue(preferences().getBoolean("_userLoggedIn", false));
        assertEquals("Asha", preferences().getString("_userName", null));
        assertEquals("9876543210", preferences().getString("_userMobile", null));
    }

    @Test
    public void profileShowsTheUserAndSavesCheckedChanges() {
        PropertyListing listing = signUp("Asha", "9876543210");
        shadowOf(listing).clickMenuItem(R.id.action_my_profile);
        Profile profile = follow(listing, Profile.class);
        assertEquals("Asha", text(profile, R.id.et_user_name));
        assertEquals("9876543210", text(profile, R.id.et_user_mobile));

        type(profile, R.id.et_user_email, "asha.example.com");
        // A single space counts as an empty name, because the name check trims first.
        type(profile, R.id.et_user_name, " ");
        profile.findViewById(R.id.sign_up_button).performClick();
        assertEquals(app.getString(R.string.error_user_email), error(profile, R.id.et_user_email));
        assertEquals(app.getString(R.string.error_user_name), error(profile, R.id.et_user_name));
        // While errors show, the profile screen stays open.
        assertFalse(profile.isFinishing());

        type(profile, R.id.et_user_name, "Asha Rao");
        type(profile, R.id.et_user_email, "asha@example.com");
        profile.findViewById(R.id.sign_up_button).performClick();
        assertTrue(profile.isFinishing());
        assertEquals("Asha Rao", preferences().getString("_userName", null));
        assertEquals("asha@example.com", preferences().getString("_userEmail", null));
        try (Cursor user = db().getActiveUser()) {
            assertTrue(user.moveToFirst());
            assertEquals("Asha Rao", user.getString(user.getColumnIndex("name")));
            // The save sets updated_on, so the column holds a value after a profile update.
            assertNotNull(user.getString(user.getColumnIndex("updated_on")));
        }
    }
}

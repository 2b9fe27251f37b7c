/*
 * Covers smaller parts of the app: the terms and about screens opened from the listing menu,
 * screen views reported to the analytics Tracker held by App, rupee formatting in CurrencyHelper,
 * and the network and calendar permission helpers. Each test reads its result directly from the
 * opened activity, the shared Tracker or a shadowed system service.
 */
package net.tordador.brokxpro;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;

import net.tordador.brokxpro.Helpers.CurrencyHelper;
import net.tordador.brokxpro.Helpers.NetworkConnectivityHelper;
import net.tordador.brokxpro.Helpers.RequestPermissionsHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OtherTest extends AppCase {

    @Test
    public void termsAndAboutShowTheirText() {
        PropertyListing listing = start(PropertyListing.class, null);
        shadowOf(listing).clickMenuItem(R.id.action_terms);
        // follow asserts the class of the started activity before starting it; the shown text must
        // equal the terms string resource.
        assertEquals(app.getString(R.string.text_terms), text(follow(listing, TermsAndConditions.class), R.id.tv_text));
        shadowOf(listing).clickMenuItem(R.id.action_about_us);
        assertEquals(app.getString(R.string.text_about), text(follow(listing, About.class), R.id.tv_text));
    }

    @Test
    public void theListingAndEditScreensSendTheirScreenViewsToTheOneTracker() {
        // The Tracker is fetched once, before any screen starts, and then read after each screen.
        Tracker tracker = ((App) app).getDefaultTracker();
        start(PropertyListing.class, null);
        // "&cd" holds the last screen name set on the Tracker; the listing sets it to its own
        // title.
        assertEquals(app.getString(R.string.title_activity_properties), tracker.get("&cd"));
        start(EditPropertyDetails.class, null);
        // A later call returns the same Tracker instance, so both screens report to one tracker.
        assertSame(tracker, ((App) app).getDefaultTracker());
        assertEquals(app.getString(R.string.title_activity_edit_property_details), tracker.get("&cd"));
    }

    @Test
    public void pricesAreShownInRupeesWithIndianGrouping() {
        CurrencyHelper currency = new CurrencyHelper();
        // Three digits or fewer get no separator, and 1000 gets one comma after its first digit.
        assertEquals("₹999", currency.convertToINR("999"));
        assertEquals("₹1,000", currency.convertToINR("1000"));
        // Indian grouping keeps the last three digits together and groups the rest in pairs:
        // 123456 becomes 1,23,456.
        assertEquals("₹1,23,456", currency.convertToINR("123456"));
        assertEquals("₹12,34,567", currency.convertToINR("1234567"));
    }

    @Test
    public void networkAndCalendarHelpersAnswerFromTheDevice() {
        // Robolectric starts with an active connected network.
        assertTrue(NetworkConnectivityHelper.isConnected(app));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the helper reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(NetworkConnectivityHelper.isConnected(app));

        PropertyListing screen = start(PropertyListing.class, null);
        String[] calendar = {Manifest.permission.WRITE_CALENDAR};
        // Without the permission, the helper returns false and requests WRITE_CALENDAR from the
        // given activity with request code 9002.
        assertFalse(RequestPermissionsHelper.checkCalendarPermission(app, screen));
        assertEquals(9002, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertArrayEquals(calendar, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(calendar);
        // Once the permission is granted, the same call returns true.
        assertTrue(RequestPermissionsHelper.checkCalendarPermission(app, screen));
    }
}

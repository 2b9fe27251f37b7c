package net.tordador.brokxpro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import net.tordador.brokxpro.Helpers.DBHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a fresh database for each test and the steps a user takes on a screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    protected Application app;

    @Before
    public void freshDatabase() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // DBHelper keeps one instance for the process, bound to the previous test's files
        Field instance = DBHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected DBHelper db() {
        return DBHelper.getInstance(app);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    // Starts the activity that the given one started last, as the system would
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static CharSequence error(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getError();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // Signs up as a new user would and returns the listing it opens
    protected PropertyListing signUp(String name, String mobile) {
        Register register = start(Register.class, null);
        type(register, R.id.et_user_name, name);
        type(register, R.id.et_user_mobile, mobile);
        register.findViewById(R.id.sign_up_button).performClick();
        return follow(register, PropertyListing.class);
    }

    // Stores an active property; the given text fills locality and address
    protected void property(String place, String propertyType, String residenceType, String dealType,
                            String userType, String price, long addedOn) {
        boolean commercial = propertyType.equals("Commercial");
        db().insertProperty(null, userType, "Ravi", "9123456780", "ravi@example.com", dealType, propertyType,
                residenceType, commercial ? "" : "2", "3", "10", "Furnished", "2", commercial ? "Yes" : "",
                commercial ? "Dry" : "", commercial ? "No" : "", commercial ? "Yes" : "", place, place + " Road",
                "1200", "1000", "900", "New", "01/01/2027", price, addedOn, addedOn, "Y");
    }

    // The row views of a list, laid out as on a screen
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }
}

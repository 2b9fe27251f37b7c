/*
 * Drives the advance search screen against properties stored in a fresh database and checks which
 * localities come back for each mix of filters. Helpers find a choice button by its label inside a
 * group, run a search, and read the result rows after forcing a layout so view holders exist. One
 * test reaches the screen from the listing menu. It checks that filters come back when the screen
 * is reopened with the same intent, and that they are cleared once the listing is destroyed. The
 * other test starts the screen with no intent and checks how price bounds, choice lists and the
 * bathroom minimum narrow the results.
 */
package net.tordador.brokxpro;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdvanceSearchTest extends AppCase {

    /**
     * Returns the child of the group whose text equals the label exactly. Every child is cast to
     * CompoundButton, so the group must hold only such buttons, and an unknown label fails the
     * test with the label as its message.
     */
    private static CompoundButton choice(AdvanceSearch search, int groupId, String label) {
        ViewGroup group = search.findViewById(groupId);
        for (int i = 0; i < group.getChildCount(); i++) {
            CompoundButton button = (CompoundButton) group.getChildAt(i);
            if (button.getText().toString().equals(label)) {
                return button;
            }
        }
        throw new AssertionError(label);
    }

    // The localities of the results, in their order
    private static String results(AdvanceSearch search) {
        // The search button is clicked before the list is read, so the adapter reflects the
        // filters set so far.
        search.findViewById(R.id.bt_search).performClick();
        // Forcing measure and layout binds the rows; without it findViewHolderForAdapterPosition
        // could return null for rows not yet laid out.
        RecyclerView list = laidOut((RecyclerView) search.findViewById(R.id.rv_search_results));
        StringBuilder found = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows are read in adapter order, so the string records result order as well as which
            // properties matched; each locality is followed by a space.
            found.append(text(list.findViewHolderForAdapterPosition(i).itemView, R.id.tv_locality)).append(' ');
        }
        // Trimming drops the final space, and a search with no matches gives an empty string,
        // which the last test relies on.
        return found.toString().trim();
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void searchListsTheMatchesOpensThemAndKeepsTheFiltersUntilTheListingExits() {
        // Three properties that differ in locality, property type, residence type, deal type, user
        // type and price, stored with added-on values 1 to 3.
        property("Andheri", "Residential", "2 BHK", "Sale", "Owner", "1500000", 1L);
        property("Bandra", "Commercial", "Shop", "Rent", "Agent", "45000", 2L);
        property("Colaba", "Residential", "Villa", "Sale", "Builder", "9000000", 3L);
        ActivityController<PropertyListing> listing = Robolectric.buildActivity(PropertyListing.class).setup();
        // The search screen is reached as a user would reach it, and its start intent is kept so
        // the same screen can be reopened later.
        shadowOf(listing.get()).clickMenuItem(R.id.action_advance_search);
        Intent intent = shadowOf(listing.get()).getNextStartedActivity();
        AdvanceSearch search = start(AdvanceSearch.class, intent);

        // With no filter set, every stored property is found.
        assertEquals("Andheri Bandra Colaba", results(search));
        choice(search, R.id.rg_deal_type, "Sale").setChecked(true);
        choice(search, R.id.gl_user_type, "Owner").setChecked(true);
        choice(search, R.id.gl_user_type, "Builder").setChecked(true);
        type(search, R.id.et_max_price, "2000000");
        // Trace: Sale drops Bandra (Rent). Owner or Builder keeps Andheri and Colaba, so two
        // checked user types admit either one. A maximum of 2000000 then drops Colaba at 9000000,
        // which leaves Andheri.
        assertEquals("Andheri", results(search));

        // Tapping the first result must start the details screen with the tapped property's id;
        // Andheri was stored first, so its id is "1".
        laidOut((RecyclerView) search.findViewById(R.id.rv_search_results))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("1", shadowOf(search).getNextStartedActivity().getStringExtra("property_id"));

        // Reopened with the same intent while the listing still exists, the screen must bring back
        // the deal type, user types and maximum price chosen before.
        AdvanceSearch reopened = start(AdvanceSearch.class, intent);
        assertTrue(choice(reopened, R.id.rg_deal_type, "Sale").isChecked());
        assertFalse(choice(reopened, R.id.rg_deal_type, "Any").isChecked());
        assertTrue(choice(reopened, R.id.gl_user_type, "Builder").isChecked());
        // Agent was never checked, so only the chosen user types are restored, not every box.
        assertFalse(choice(reopened, R.id.gl_user_type, "Agent").isChecked());
        assertEquals("2000000", text(reopened, R.id.et_max_price));

        // Once the listing is destroyed, a new search screen shows the default Any deal type and
        // an empty maximum price.
        listing.pause().stop().destroy();
        AdvanceSearch afterExit = start(AdvanceSearch.class, intent);
        assertTrue(choice(afterExit, R.id.rg_deal_type, "Any").isChecked());
        assertEquals("", text(afterExit, R.id.et_max_price));
    }

    @Test
    public void rangesAndChoiceListsBecomeTheConditionsTheQueryTakes() {
        property("Andheri", "Residential", "2 BHK", "Sale", "Owner", "1500000", 1L);
        property("Bandra", "Commercial", "Shop", "Rent", "Agent", "45000", 2L);
        property("Colaba", "Residential", "Villa", "Sale", "Builder", "9000000", 3L);
        // Started with a null intent rather than through the listing menu.
        AdvanceSearch search = start(AdvanceSearch.class, null);

        type(search, R.id.et_min_price, "1000000");
        // A minimum of 1000000 alone drops Bandra at 45000.
        assertEquals("Andheri Colaba", results(search));
        type(search, R.id.et_max_price, "5000000");
        // Adding a maximum of 5000000 then drops Colaba at 9000000.
        assertEquals("Andheri", results(search));
        type(search, R.id.et_min_price, "");
        // Clearing the minimum while the maximum stays set brings Bandra back, so an empty price
        // field sets no bound.
        assertEquals("Andheri Bandra", results(search));

        type(search, R.id.et_max_price, "");
        choice(search, R.id.gl_residence_type, "Shop").setChecked(true);
        choice(search, R.id.gl_residence_type, "Villa").setChecked(true);
        // Shop and Villa checked as residence types match Bandra and Colaba and exclude Andheri's
        // 2 BHK.
        assertEquals("Bandra Colaba", results(search));
        choice(search, R.id.rg_property_type, "Commercial").setChecked(true);
        // The Commercial property type is applied together with the residence choices still
        // checked, which leaves Bandra.
        assertEquals("Bandra", results(search));
        // The no-results message stays hidden while at least one row is listed.
        assertEquals(View.GONE, search.findViewById(R.id.tv_no_search_results).getVisibility());

        type(search, R.id.et_min_bathrooms, "3");
        // Every property stored through AppCase.property has 2 bathrooms, so a minimum of 3
        // matches none.
        assertEquals("", results(search));
        // With no rows, the no-results message is shown.
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_no_search_results).getVisibility());
    }
}

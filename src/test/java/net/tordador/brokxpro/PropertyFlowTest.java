/*
 * Walks the property screens end to end: the listing, quick search, the first-run showcase, the
 * back-press exit, the add and edit forms, the details screen and deletion. Helpers lay out the
 * listing's RecyclerView so rows can be read or tapped. They open the details screen by tapping a
 * row and starting the intent that the tap produced. Properties are either stored directly through
 * AppCase.property or entered through the forms. Results are checked both in the database and on
 * screen after a pause and resume reloads the listing.
 */
package net.tordador.brokxpro;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PropertyFlowTest extends AppCase {

    private static RecyclerView list(Activity listing) {
        // Layout is forced again on each call, so rows bound after a reload or a filter change can
        // be found.
        return laidOut((RecyclerView) listing.findViewById(R.id.rv_property_listing));
    }

    private static String row(Activity listing, int position) {
        View row = list(listing).findViewHolderForAdapterPosition(position).itemView;
        // A row reads as the locality, a space and the formatted price, for example "Bandra
        // ₹45,000".
        return ((android.widget.TextView) row.findViewById(R.id.tv_locality)).getText() + " "
                + ((android.widget.TextView) row.findViewById(R.id.tv_expected_price)).getText();
    }

    // Opens the details of the listing's row, as a tap does
    private static PropertyDetails open(Activity listing, int position) {
        // A tap on the row, then follow, which fails unless PropertyDetails was the activity
        // started.
        list(listing).findViewHolderForAdapterPosition(position).itemView.performClick();
        return follow(listing, PropertyDetails.class);
    }

    // Fills the add form with a valid property
    private static void fill(Activity form, String locality, String price) {
        // Sets only text fields; the caller chooses the residence type, balconies and any radio
        // buttons, which depend on the property type.
        type(form, R.id.et_contact_name, "Ravi");
        type(form, R.id.et_contact_number, "9123456780");
        type(form, R.id.et_floor_number, "3");
        type(form, R.id.et_total_floors, "10");
        type(form, R.id.et_number_of_bathrooms, "2");
        type(form, R.id.et_locality, locality);
        type(form, R.id.et_address, "12 Lake Road");
        type(form, R.id.et_super_built_up_area, "1200");
        type(form, R.id.et_built_up_area, "1000");
        type(form, R.id.et_carpet_area, "900");
        type(form, R.id.et_expected_price, price);
    }

    @Test
    public void listingShowsActivePropertiesNewestFirstAndReloadsOnResume() {
        // The controller is kept so the test can pause and resume the same listing to force a
        // reload.
        ActivityController<PropertyListing> controller = Robolectric.buildActivity(PropertyListing.class).setup();
        PropertyListing listing = controller.get();
        // An empty database shows the no-records layout.
        assertEquals(View.VISIBLE, listing.findViewById(R.id.layout_listing_no_records).getVisibility());

        property("Andheri", "Residential", "2 BHK", "Sale", "Owner", "1500000", 1L);
        property("Bandra", "Commercial", "Shop", "Rent", "Agent", "45000", 2L);
        // An inactive property (status "N") with the newest added_on, 3, which must not appear
        // despite being newest.
        db().insertProperty(null, "Owner", "Old", "9123456780", "", "Sale", "Residential", "1 RK", "", "1", "2",
                "Furnished", "1", "", "", "", "", "Gone", "", "1", "1", "1", "New", "", "1", 3L, 3L, "N");
        // Resuming reloads the listing from the database.
        controller.pause().resume();

        assertEquals(View.GONE, listing.findViewById(R.id.layout_listing_no_records).getVisibility());
        // Only the two active properties are listed.
        assertEquals(2, list(listing).getAdapter().getItemCount());
        assertEquals("Bandra ₹45,000", row(listing, 0));
        // Newest first: Bandra, added at 2, sits above Andheri, added at 1. The prices show Indian
        // grouping.
        assertEquals("Andheri ₹15,00,000", row(listing, 1));
    }

    @Test
    public void quickSearchFiltersTheListAsTheUserTypes() {
        property("Andheri", "Residential", "2 BHK", "Sale", "Owner", "1500000", 1L);
        property("Bandra", "Commercial", "Shop", "Rent", "Agent", "45000", 2L);
        PropertyListing listing = start(PropertyListing.class, null);
        // The search item is looked up through the toolbar menu, where the listing places it.
        MenuItem search = ((Toolbar) listing.findViewById(R.id.toolbar_property_listing)).getMenu()
                .findItem(R.id.action_search_property);
        // The item is expanded first so its SearchView is live and passes query changes to the
        // list.
        search.expandActionView();
        SearchView searchView = (SearchView) search.getActionView();

        // The upper-case query matches Bandra's residence type, Shop, so the filter ignores case
        // and looks beyond the locality.
        searchView.setQuery("SHOP", false);
        assertEquals(1, list(listing).getAdapter().getItemCount());
        assertEquals("Bandra ₹45,000", row(listing, 0));
        // "15,00" matches the formatted price text ₹15,00,000, not the raw 1500000.
        searchView.setQuery("15,00", false);
        assertEquals("Andheri ₹15,00,000", row(listing, 0));
        // An empty query brings back both properties.
        searchView.setQuery("", false);
        assertEquals(2, list(listing).getAdapter().getItemCount());
    }

    @Test
    public void theShowcaseGuidesThreeStepsOnTheFirstRunOnly() {
        PropertyListing listing = start(PropertyListing.class, null);
        View next = listing.findViewById(com.github.amlcurran.showcaseview.R.id.showcase_button);
        // The showcase button sits directly inside the ShowcaseView, which is showing on the first
        // launch.
        ShowcaseView showcase = (ShowcaseView) next.getParent();
        assertTrue(showcase.isShowing());
        next.performClick();
        next.performClick();
        // After two clicks the button carries the close label, marking the third step as the last.
        assertEquals(app.getString(R.string.showcase_close_button), ((android.widget.Button) next).getText());
        next.performClick();
        // Advancing the looper a second lets the hide animation finish before visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(showcase.isShowing());

        // A second launch within the same test must not show the showcase, so the first-run state
        // outlives the activity.
        View secondRun = start(PropertyListing.class, null).findViewById(com.github.amlcurran.showcaseview.R.id.showcase_button);
        assertFalse(((ShowcaseView) secondRun.getParent()).isShowing());
    }

    @Test
    public void aSecondBackPressExitsTheListing() {
        PropertyListing listing = start(PropertyListing.class, null);
        listing.onBackPressed();
        // The first back press only shows a toast and keeps the listing open.
        assertFalse(listing.isFinishing());
        assertEquals(app.getString(R.string.message_double_tap_exit), ShadowToast.getTextOfLatestToast());
        listing.onBackPressed();
        // A second press finishes it.
        assertTrue(listing.isFinishing());
    }

    @Test
    public void addPropertyRefusesAnInvalidFormAndSavesAValidOne() {
        // The stored mobile is what the add form must write into added_by.
        app.getSharedPreferences("userPreferences", 0).edit().putString("_userMobile", "9876543210").apply();
        ActivityController<PropertyListing> controller = Robolectric.buildActivity(PropertyListing.class).setup();
        PropertyListing listing = controller.get();
        listing.findViewById(R.id.fab_add_property).performClick();
        AddProperty form = follow(listing, AddProperty.class);

        // Submitting the empty form sets errors on name, number, locality and price and keeps the
        // form open.
        form.findViewById(R.id.bt_edit_property).performClick();
        assertEquals(app.getString(R.string.error_contact_name), error(form, R.id.et_contact_name));
        assertEquals(app.getString(R.string.error_contact_number), error(form, R.id.et_contact_number));
        assertEquals(app.getString(R.string.error_locality), error(form, R.id.et_locality));
        assertEquals(app.getString(R.string.error_expected_price), error(form, R.id.et_expected_price));
        assertFalse(form.isFinishing());

        fill(form, "Andheri", "1500000");
        ((Spinner) form.findViewById(R.id.sp_residence_type)).setSelection(2);
        type(form, R.id.et_number_of_balconies, "2");
        form.findViewById(R.id.bt_edit_property).performClick();
        // A valid form saves and finishes.
        assertTrue(form.isFinishing());

        try (Cursor saved = db().getAllActiveProperties()) {
            assertTrue(saved.moveToFirst());
            assertEquals("2 BHK", saved.getString(saved.getColumnIndex("residence_type")));
            assertEquals("Residential", saved.getString(saved.getColumnIndex("property_type")));
            assertEquals("2", saved.getString(saved.getColumnIndex("balconies")));
            // A residential save stores an empty pantry value.
            assertEquals("", saved.getString(saved.getColumnIndex("pantry")));
            assertEquals("9876543210", saved.getString(saved.getColumnIndex("added_by")));
            // added_on is filled with a positive timestamp at save time.
            assertTrue(saved.getLong(saved.getColumnIndex("added_on")) > 0);
        }
        controller.pause().resume();
        // After a resume, the new property appears with its formatted price.
        assertEquals("Andheri ₹15,00,000", row(listing, 0));
    }

    @Test
    public void aCommercialFormSavesCommercialTypesAndFields() {
        AddProperty form = start(AddProperty.class, null);
        ((RadioButton) form.findViewById(R.id.rb_commercial)).setChecked(true);
        // Checking Commercial swaps fields: the pantry group appears, the balconies group hides,
        // and the spinner is refilled with commercial types starting at Office space.
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_pantry).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.layout_no_of_balconies).getVisibility());
        Spinner types = form.findViewById(R.id.sp_residence_type);
        assertEquals("Office space", types.getItemAtPosition(0));
        // Position 1 of the commercial list is saved as Shop.
        types.setSelection(1);
        ((RadioButton) form.findViewById(R.id.rb_pantry_wet)).setChecked(true);
        fill(form, "Bandra", "45000");
        // Balconies typed into the hidden field are not saved; the column stays empty for a
        // commercial property.
        type(form, R.id.et_number_of_balconies, "4");
        form.findViewById(R.id.bt_edit_property).performClick();

        try (Cursor saved = db().getAllActiveProperties()) {
            assertTrue(saved.moveToFirst());
            assertEquals("Shop", saved.getString(saved.getColumnIndex("residence_type")));
            assertEquals("Wet", saved.getString(saved.getColumnIndex("pantry")));
            assertEquals("", saved.getString(saved.getColumnIndex("balconies")));
        }
    }

    @Test
    public void detailsShowTheFieldsOfEachPropertyType() {
        property("Andheri", "Residential", "2 BHK", "Sale", "Owner", "1500000", 1L);
        property("Bandra", "Commercial", "Shop", "Rent", "Builder", "45000", 2L);
        PropertyListing listing = start(PropertyListing.class, null);

        // Row 0 is Bandra, the newest; AppCase.property gives commercial rows a Dry pantry and no
        // balconies.
        PropertyDetails commercial = open(listing, 0);
        assertEquals(View.VISIBLE, commercial.findViewById(R.id.layout_commercial_details).getVisibility());
        assertEquals(View.GONE, commercial.findViewById(R.id.tv_number_of_balconies_value).getVisibility());
        assertEquals("Dry", text(commercial, R.id.tv_pantry_value));
        // The contact heading is built from the user type, here Builder.
        assertEquals("Builder details", text(commercial, R.id.tv_contact_details));
        // For a commercial property, the residence type label switches to the commercial-type
        // label.
        assertEquals(app.getString(R.string.label_property_type_commercial_type), text(commercial, R.id.tv_residence_type_label));

        PropertyDetails residential = open(listing, 1);
        assertEquals(View.GONE, residential.findViewById(R.id.layout_commercial_details).getVisibility());
        assertEquals("2", text(residential, R.id.tv_number_of_balconies_value));
        assertEquals("₹15,00,000", text(residential, R.id.tv_expected_price_value));
        // For the residential row, the commercial group is hidden and balconies and the formatted
        // price are shown.
        assertEquals("Owner details", text(residential, R.id.tv_contact_details));
    }

    @Test
    public void shareSendsThePropertyWithTheUsersContact() {
        // The signed-up name and mobile are what the share text must carry. The listing is
        // restarted after the property is stored so the new row is loaded.
        signUp("Asha Rao", "9876543210");
        property("Andheri", "Residential", "2 BHK", "Sale", "Owner", "1500000", 1L);
        PropertyDetails details = open(start(PropertyListing.class, null), 0);

        details.findViewById(R.id.fab_share_property).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        // Sharing starts a chooser whose EXTRA_INTENT wraps the SEND intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text fills the placeholder string with residence type, transaction type, deal type,
        // locality, address and formatted price. It then adds the signed-up user's name and
        // mobile, not the property's contact.
        assertEquals(app.getString(R.string.placeholder_share_property_details, "2 BHK", "New", "Sale", "Andheri",
                "Andheri Road", "₹15,00,000", "Asha Rao", "9876543210", "http://placeholder.example/app"),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theContactNumberDialsAndTheEmailOpensAMailChooser() {
        property("Andheri", "Residential", "2 BHK", "Sale", "Owner", "1500000", 1L);
        PropertyDetails details = open(start(PropertyListing.class, null), 0);
        details.findViewById(R.id.tv_contact_number_value).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Tapping the number opens the dialer with a tel: URI of the stored contact number.
        assertEquals("tel:9123456780", dial.getDataString());

        details.findViewById(R.id.tv_contact_email_value).performClick();
        // Tapping the email starts a chooser whose wrapped intent has the stored address as its
        // first recipient.
        Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ravi@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void editLoadsTheFormAndTheDetailsShowTheSavedChange() {
        property("Bandra", "Commercial", "Shop", "Rent", "Agent", "45000", 1L);
        PropertyDetails details = open(start(PropertyListing.class, null), 0);
        shadowOf(details).clickMenuItem(R.id.action_edit_property_details);
        // The edit intent is kept both to start the edit screen and to hand its result back to the
        // details screen.
        Intent editIntent = shadowOf(details).getNextStartedActivity();
        EditPropertyDetails edit = start(EditPropertyDetails.class, editIntent);

        // The form loads the stored commercial type, Agent user type and Dry pantry.
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_commercial)).isChecked());
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_agent)).isChecked());
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_pantry_dry)).isChecked());
        assertEquals("Shop", ((Spinner) edit.findViewById(R.id.sp_residence_type)).getSelectedItem());
        assertEquals("45000", text(edit, R.id.et_expected_price));

        ((RadioButton) edit.findViewById(R.id.rb_residential)).setChecked(true);
        // Switching to Residential refills the spinner and selects its first type, 1 RK.
        assertEquals("1 RK", ((Spinner) edit.findViewById(R.id.sp_residence_type)).getSelectedItem());
        edit.findViewById(R.id.et_available_from).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 appears as 03 in the field's
        // day/month/year text.
        picker.updateDate(2027, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date-set callback write the chosen date into the field.
        idle();
        assertEquals("05/03/2027", text(edit, R.id.et_available_from));
        type(edit, R.id.et_expected_price, "50000");
        edit.findViewById(R.id.bt_edit_property).performClick();
        assertTrue(edit.isFinishing());

        // The edit result is delivered to the details screen with RESULT_OK, as onActivityResult
        // would deliver it, and the details must then show the saved values.
        shadowOf(details).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("₹50,000", text(details, R.id.tv_expected_price_value));
        assertEquals("Residential", text(details, R.id.tv_property_type_value));
        // Now that the property is residential, the commercial group is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.layout_commercial_details).getVisibility());
    }

    @Test
    public void editRefusesAreasAndFloorsOutOfOrder() {
        property("Andheri", "Residential", "2 BHK", "Sale", "Owner", "1500000", 1L);
        // The edit screen is opened directly with property_id "1", the only stored row.
        Intent intent = new Intent(app, EditPropertyDetails.class).putExtra("property_id", "1");
        EditPropertyDetails edit = start(EditPropertyDetails.class, intent);
        type(edit, R.id.et_carpet_area, "1100");
        type(edit, R.id.et_built_up_area, "1300");
        type(edit, R.id.et_floor_number, "11");
        type(edit, R.id.et_contact_number, "91234");
        // Built-up 1300 exceeds the stored super built-up of 1200, floor 11 exceeds the stored 10
        // total floors, the number has only five digits, and the email has no domain.
        type(edit, R.id.et_contact_email, "ravi@");
        edit.findViewById(R.id.bt_edit_property).performClick();

        // A built-up area above the super built-up area is flagged on the built-up field.
        assertEquals(app.getString(R.string.error_super_built_up_value), error(edit, R.id.et_built_up_area));
        assertEquals(app.getString(R.string.error_floor_number), error(edit, R.id.et_floor_number));
        assertEquals(app.getString(R.string.error_invalid_mobile_number), error(edit, R.id.et_contact_number));
        assertEquals(app.getString(R.string.error_invalid_email_address), error(edit, R.id.et_contact_email));
        // Any validation error keeps the edit screen open.
        assertFalse(edit.isFinishing());
        type(edit, R.id.et_built_up_area, "1000");
        edit.findViewById(R.id.bt_edit_property).performClick();
        // With built-up fixed at 1000, a carpet area of 1100 is now above it and is flagged on the
        // carpet field.
        assertEquals(app.getString(R.string.error_carpet_area_value), error(edit, R.id.et_carpet_area));
    }

    @Test
    public void deleteAsksThenRemovesThePropertyFromTheListing() {
        property("Andheri", "Residential", "2 BHK", "Sale", "Owner", "1500000", 1L);
        property("Bandra", "Commercial", "Shop", "Rent", "Agent", "45000", 2L);
        ActivityController<PropertyListing> controller = Robolectric.buildActivity(PropertyListing.class).setup();
        // Row 1 is Andheri, the older property.
        PropertyDetails details = open(controller.get(), 1);

        shadowOf(details).clickMenuItem(R.id.action_deactivate_property_details);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing the negative button dismisses the dialog and leaves the details screen open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(details.isFinishing());
        shadowOf(details).clickMenuItem(R.id.action_deactivate_property_details);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(details.isFinishing());

        controller.pause().resume();
        // After a resume, only Bandra remains in the active listing.
        assertEquals(1, list(controller.get()).getAdapter().getItemCount());
        assertEquals("Bandra ₹45,000", row(controller.get(), 0));
    }
}

/*
 * Exercises the app's storage features: CSV export from the listing menu, backup and restore of
 * the database file on external storage, upgrades from older schema versions, and the note queries
 * of DBHelper. Storage permission is either granted through the shadow application or withheld.
 * Withholding it checks that export and restore request the permission first and act only once the
 * result callback reports a grant. AsyncTask work is run inline through an overridden executor, so
 * the exported file and its snackbar exist by the time they are asserted. Each test starts from
 * the fresh database that AppCase prepares.
 */
package net.tordador.brokxpro;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import net.tordador.brokxpro.Helpers.DBHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DataTest extends AppCase {

    /**
     * The permission that the export and restore screens are checked to request, also used to
     * grant it.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static String snackbar(android.app.Activity screen) {
        // Running pending main-looper work shows the snackbar, so its text view exists before it
        // is read.
        idle();
        return text(screen, android.support.design.R.id.snackbar_text);
    }

    private static int listed(ActivityController<PropertyListing> listing) {
        // A pause and resume makes the listing reload, so the count reflects the database at the
        // moment of the call.
        listing.pause().resume();
        return ((RecyclerView) listing.get().findViewById(R.id.rv_property_listing)).getAdapter().getItemCount();
    }

    @Test
    public void exportWritesEveryPropertyToACsvFile() throws Exception {
        // The permission is granted beforehand, so export starts at once instead of asking.
        shadowOf(app).grantPermissions(STORAGE);
        // AsyncTask bodies run on the calling thread, so the export has finished by the time the
        // menu click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        property("Andheri", "Residential", "2 BHK", "Sale", "Owner", "1500000", 1L);
        // A second property has a quote in the contact name, a comma in the address and status
        // "N", to check CSV quoting. It is still exported, as the three-line count below shows.
        db().insertProperty(null, "Agent", "Meena \"M\"", "9123456781", "", "Rent", "Commercial", "Shop", "", "0",
                "2", "Unfurnished", "1", "Yes", "Dry", "No", "Yes", "Bandra", "4 Hill Street, West", "500", "400",
                "300", "Resale", "", "45000", 2L, 2L, "N");
        PropertyListing listing = start(PropertyListing.class, null);

        shadowOf(listing).clickMenuItem(R.id.action_export_details);
        // The export message must name this file at the root of external storage.
        File csv = new File(Environment.getExternalStorageDirectory(), "properties.csv");
        assertEquals(app.getString(R.string.message_export_done, csv.getPath()), snackbar(listing));
        List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
        // One header line plus one line per stored property, inactive ones included.
        assertEquals(3, lines.size());
        // The header holds the quoted column names, beginning with _id and pID.
        assertTrue(lines.get(0).startsWith("\"_id\",\"pID\",\"user_type\",\"contact_name\""));
        // Values are quoted, while the null pID becomes an empty unquoted field between two
        // commas.
        assertTrue(lines.get(1).startsWith("\"1\",,\"Owner\",\"Ravi\""));
        // A quote inside a value is doubled inside the surrounding quotes.
        assertTrue(lines.get(2).contains(",\"Meena \"\"M\"\"\","));
        // A comma inside a value stays within the quotes rather than splitting the field.
        assertTrue(lines.get(2).contains(",\"4 Hill Street, West\","));
    }

    @Test
    public void exportWaitsForTheStoragePermission() {
        // No permission is granted here, so clicking export must first request it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PropertyListing listing = start(PropertyListing.class, null);
        shadowOf(listing).clickMenuItem(R.id.action_export_details);
        assertArrayEquals(STORAGE, shadowOf(listing).getLastRequestedPermission().requestedPermissions);

        // A denial delivered to the callback shows the storage permission error in a snackbar.
        listing.onRequestPermissionsResult(9001, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.error_message_storage_permission), snackbar(listing));
        shadowOf(app).grantPermissions(STORAGE);
        // After a grant the callback goes on to export. With nothing stored, it reports an empty
        // export instead of writing.
        listing.onRequestPermissionsResult(9001, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(app.getString(R.string.message_export_empty), snackbar(listing));
    }

    @Test
    public void aBackupRestoresADeletedProperty() {
        shadowOf(app).grantPermissions(STORAGE);
        property("Andheri", "Residential", "2 BHK", "Sale", "Owner", "1500000", 1L);
        property("Bandra", "Commercial", "Shop", "Rent", "Agent", "45000", 2L);
        ActivityController<PropertyListing> listing = Robolectric.buildActivity(PropertyListing.class).setup();
        shadowOf(listing.get()).clickMenuItem(R.id.action_backup_restore);
        // Following the started intent also checks that the menu item opened the backup screen.
        DataBackup backup = follow(listing.get(), DataBackup.class);

        backup.findViewById(R.id.bt_backup).performClick();
        // Backup writes a copy named DATABASE_NAME at the root of external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), DBHelper.DATABASE_NAME).exists());
        // Deleting after the backup leaves one listed row, so the restore below must bring the
        // deleted row back.
        db().deletePropertyDetailsById("1");
        assertEquals(1, listed(listing));

        backup.findViewById(R.id.bt_restore).performClick();
        // A successful restore reports this exact toast, and the listing then shows both
        // properties again.
        assertEquals("Import process has been completed successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, listed(listing));

        // An import while the helper holds the database open, in write-ahead logging as on a device
        db().getWritableDatabase().enableWriteAheadLogging();
        // This deletion happens while the helper has the database open in write-ahead logging, so
        // importDB must replace an open database and still leave both rows listed.
        db().deletePropertyDetailsById("1");
        // importDB is called directly with the backup path, without going through the backup
        // screen.
        db().importDB(new File(Environment.getExternalStorageDirectory(), DBHelper.DATABASE_NAME).getPath(), app);
        assertEquals(2, listed(listing));
    }

    @Test
    public void aRestoreWaitsForThePermissionAndFailsWithoutABackup() {
        property("Andheri", "Residential", "2 BHK", "Sale", "Owner", "1500000", 1L);
        // Started directly with no permission granted and no backup written.
        DataBackup backup = start(DataBackup.class, null);
        backup.findViewById(R.id.bt_restore).performClick();
        assertArrayEquals(STORAGE, shadowOf(backup).getLastRequestedPermission().requestedPermissions);
        // When the permission is requested, there is still no backup file to restore from.
        assertFalse(new File(Environment.getExternalStorageDirectory(), DBHelper.DATABASE_NAME).exists());

        // The granted result runs the restore, which finds no backup and shows the failure toast.
        backup.onRequestPermissionsResult(9001, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Something went wrong while importing. Please Retry!", ShadowToast.getTextOfLatestToast());
        // The failed restore leaves the existing database untouched, with its one active property.
        try (Cursor kept = db().getAllActiveProperties()) {
            assertEquals(1, kept.getCount());
        }
    }

    @Test
    public void upgradeTakesEachOldVersionToFourKeepingItsProperties() throws Exception {
        // The current properties table; the version 1 schema is built from it by removing only the
        // added_by column.
        String current = "CREATE TABLE properties(_id INTEGER PRIMARY KEY, pID TEXT, user_type TEXT, contact_name TEXT, "
                + "contact_number TEXT, contact_email TEXT, deal_type TEXT, property_type TEXT, residence_type TEXT, "
                + "balconies INTEGER, floor_number INTEGER, total_floor INTEGER, furnished_status TEXT, no_of_bathrooms "
                + "INTEGER, personal_washroom TEXT, pantry TEXT, corner_shop TEXT, main_road TEXT, locality TEXT, "
                + "address TEXT, super_built_up INTEGER, built_up INTEGER, carpet_area INTEGER, transaction_type TEXT, "
                + "available_from TEXT, expected_price INTEGER, added_by TEXT, added_on INTEGER, updated_on INTEGER, status TEXT)";
        // Each pass writes an old database by hand, then opens it through DBHelper so the helper
        // upgrades it.
        for (int version = 1; version <= 3; version++) {
            // Resetting the helper singleton makes it open the file written in this pass instead
            // of the previous pass's database.
            freshDatabase();
            app.deleteDatabase(DBHelper.DATABASE_NAME);
            // The stored mobile number is what the version 1 upgrade is expected to copy into
            // added_by for existing rows.
            app.getSharedPreferences("userPreferences", 0).edit().putString("_userMobile", "9876543210").apply();
            try (SQLiteDatabase old = app.openOrCreateDatabase(DBHelper.DATABASE_NAME, 0, null)) {
                // Version 1 has no added_by column; versions 2 and 3 use the current table as is.
                old.execSQL(version == 1 ? current.replace("added_by TEXT, ", "") : current);
                old.execSQL("CREATE TABLE notes(_id INTEGER PRIMARY KEY, property_id TEXT, title TEXT, description TEXT, "
                        + "calendar_status TEXT, added_on INTEGER, updated_on INTEGER, status TEXT)");
                old.execSQL("INSERT INTO properties(locality, expected_price, added_on, status) VALUES ('Andheri', 1500000, 1, 'Y')");
                // The stored version tells DBHelper the file is older than 4, so opening it runs
                // the upgrade steps.
                old.setVersion(version);
            }

            try (Cursor properties = db().getAllActiveProperties(); Cursor users = db().getActiveUser()) {
                assertTrue(properties.moveToFirst());
                assertEquals("Andheri", properties.getString(properties.getColumnIndex("locality")));
                // Only the upgrade from version 1 fills added_by with the stored mobile. Versions
                // 2 and 3 already had the column, so the row keeps null.
                assertEquals(version == 1 ? "9876543210" : null, properties.getString(properties.getColumnIndex("added_by")));
                // No user was stored, so the active user query returns no rows after the upgrade.
                assertEquals(0, users.getCount());
            }
            // Every pass ends at schema version 4.
            assertEquals(4, db().getReadableDatabase().getVersion());
            // Closing lets the next pass delete the file and reset the helper without an open
            // connection.
            db().close();
        }
    }

    @Test
    public void notesAreStoredListedUpdatedAndDeleted() {
        // Notes 1 and 2 belong to property 7 and note 3 to property 8, so ids follow insertion
        // order in a fresh table.
        db().insertNote("7", "Visit", "Saturday", "N", 1L, 1L);
        db().insertNote("7", "Call", "Owner", "N", 2L, 2L);
        db().insertNote("8", "Other", "", "N", 3L, 3L);
        try (Cursor notes = db().getNotesByPropertyId("7")) {
            assertEquals(2, notes.getCount());
            notes.moveToFirst();
            // The later note, Call, comes first in the list for property 7.
            assertEquals("Call", notes.getString(notes.getColumnIndex("title")));
        }
        // updateNote finds the note by id and replaces its description.
        db().updateNote("1", "Visit", "Sunday", 4L);
        try (Cursor note = db().getNoteDetailsById("1")) {
            note.moveToFirst();
            assertEquals("Sunday", note.getString(note.getColumnIndex("description")));
        }
        // Deletion takes an array of ids, which here span two properties.
        db().deleteNoteDetailsById(new String[]{"1", "3"});
        try (Cursor left = db().getNotesByPropertyId("7"); Cursor gone = db().getNotesByPropertyId("8")) {
            assertEquals(1, left.getCount());
            // Property 7 keeps only note 2, and property 8 has no notes left.
            assertEquals(0, gone.getCount());
        }
    }
}

/*
 * Stores the app's property listings, the notes attached to them and the user profile in one local
 * SQLite database, and copies that database file out to, or in from, a path the caller gives. The
 * shared instance comes from getInstance, which also reloads the user's mobile number from shared
 * preferences. insertProperty and the version 1 to 2 upgrade write that number into added_by, so
 * getInstance must run before them. Each query method opens the database through SQLiteOpenHelper
 * and returns a Cursor the caller must close. New installs get their schema from onCreate, and
 * existing databases get it from the fall-through steps of onUpgrade.
 */
package net.tordador.brokxpro.Helpers;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "brokx.db";
    /**
     * The instance is created lazily by getInstance. The public constructor bypasses it, so
     * constructing directly gives a separate helper object.
     */
    private static DBHelper sInstance;
    /**
     * Filled from shared preferences on every getInstance call, or "0" when no value is stored,
     * and stays null until getInstance first runs. It is static, so every DBHelper object shares
     * it and writes it into added_by.
     */
    private static String _user_mobile;
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version on the next open.
     * A matching step must then be added to onUpgrade as well as the table change in onCreate.
     */
    private static final int DATABASE_VERSION = 4;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DBHelper getInstance(Context context){
        // The preference is read before the null check. A later call therefore updates the mobile
        // used for added_by even though the instance already exists.
        SharedPreferences preferences = context.getSharedPreferences("userPreferences", Context.MODE_PRIVATE);
        _user_mobile = preferences.getString("_userMobile", "0");

        if (sInstance == null) {
            // The application context is kept instead of the caller's, so the long-lived instance
            // does not hold on to an Activity.
            sInstance = new DBHelper(context.getApplicationContext());
        }

        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when no database file exists, and builds the version 4 schema directly, so
        // fresh installs never pass through onUpgrade. These column names are literal SQL and must
        // stay equal to the constants below, which the other methods use.
        db.execSQL( "CREATE TABLE properties(_id INTEGER PRIMARY KEY, pID TEXT, user_type TEXT, contact_name TEXT, contact_number TEXT, " +
                "contact_email TEXT, deal_type TEXT, property_type TEXT, residence_type TEXT, balconies INTEGER, floor_number INTEGER, " +
                "total_floor INTEGER, furnished_status TEXT, no_of_bathrooms INTEGER, personal_washroom TEXT, pantry TEXT, corner_shop TEXT, " +
                "main_road TEXT, locality TEXT, address TEXT, super_built_up INTEGER, built_up INTEGER, carpet_area INTEGER, transaction_type TEXT, " +
                "available_from TEXT, expected_price INTEGER, added_by TEXT, added_on INTEGER, updated_on INTEGER, status TEXT)");

        db.execSQL( "CREATE TABLE notes(_id INTEGER PRIMARY KEY, property_id TEXT, title TEXT, description TEXT, calendar_status TEXT, " +
                "added_on INTEGER, updated_on INTEGER, status TEXT) ");

        db.execSQL( "CREATE TABLE profile(_id INTEGER PRIMARY KEY, name TEXT, mobile TEXT, email TEXT, added_on INTEGER, updated_on INTEGER) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The cases have no break, so execution falls through from the stored version to the last
        // step. A version 1 database runs the steps for 1, 2 and 3 in that order, while a version
        // 3 database runs only the profile step. newVersion is not read, so every step must keep
        // ending at version 4.
        switch (oldVersion) {
            case 1:
                //from 1 to 2
                db.execSQL(" ALTER TABLE properties ADD COLUMN added_by TEXT default null");
                // Tags every existing listing with the value in _user_mobile, which depends on
                // getInstance having run before the database was first opened.
                db.execSQL(" UPDATE properties SET added_by = ?", new Object[]{_user_mobile});
            // Rebuilds the properties table in three steps: copy into a temporary table that
            // declares every column, drop the old table, then rename the copy. The SELECT names
            // each column, so values land in the new column order rather than the old table's
            // physical order. For a database coming from case 1, whose ALTER appended added_by as
            // the last column, this puts added_by between expected_price and added_on, as in
            // onCreate.
            case 2:
                //from 2 to 3
                final String MY_TEMP_TABLE = "properties_temp";

                // Create a temporary table to hold the original data while updating the schema
                db.execSQL("CREATE TABLE " + MY_TEMP_TABLE + "(" +
                        PROPERTY_COLUMN_ID + " INTEGER PRIMARY KEY, " +
                        PROPERTY_COLUMN_PROPERTY_ID + " TEXT, " +
                        PROPERTY_COLUMN_USER_TYPE + " TEXT, " +
                        PROPERTY_COLUMN_CONTACT_NAME + " TEXT, " +
                        PROPERTY_COLUMN_CONTACT_NUMBER + " TEXT, " +
                        PROPERTY_COLUMN_CONTACT_EMAIL + " TEXT, " +
                        PROPERTY_COLUMN_DEAL_TYPE + " TEXT, " +
                        PROPERTY_COLUMN_PROPERTY_TYPE + " TEXT, " +
                        PROPERTY_COLUMN_RESIDENCE_TYPE + " TEXT, " +
                        PROPERTY_COLUMN_BALCONIES + " INTEGER, " +
                        PROPERTY_COLUMN_FLOOR_NUMBER + " INTEGER, " +
                        PROPERTY_COLUMN_TOTAL_FLOOR + " INTEGER, " +
                        PROPERTY_COLUMN_FURNISHED_STATUS + " TEXT, " +
                        PROPERTY_COLUMN_NO_OF_BATHROOMS + " INTEGER, " +
                        PROPERTY_COLUMN_PERSONAL_WASHROOM + " TEXT, " +
                        PROPERTY_COLUMN_PANTRY + " TEXT, " +
                        PROPERTY_COLUMN_CORNER_SHOP + " TEXT, " +
                        PROPERTY_COLUMN_MAIN_ROAD + " TEXT, " +
                        PROPERTY_COLUMN_LOCALITY + " TEXT, " +
                        PROPERTY_COLUMN_ADDRESS + " TEXT, " +
                        PROPERTY_COLUMN_SUPER_BUILT_UP + " INTEGER, " +
                        PROPERTY_COLUMN_BUILT_UP + " INTEGER, " +
                        PROPERTY_COLUMN_CARPET_AREA + " INTEGER, " +
                        PROPERTY_COLUMN_TRANSACTION_TYPE + " TEXT, " +
                        PROPERTY_COLUMN_PROPERTY_AVAILABLE_FROM + " TEXT, " +
                        PROPERTY_COLUMN_EXPECTED_PRICE + " INTEGER, " +
                        PROPERTY_COLUMN_ADDED_BY + " TEXT, " +
                        PROPERTY_COLUMN_ADDED_ON + " INTEGER, " +
                        PROPERTY_COLUMN_UPDATED_ON + " INTEGER, " +
                        PROPERTY_COLUMN_STATUS + " TEXT)"
                );

                // insert all of the data into MY_TEMP_TABLE
                db.execSQL(" INSERT INTO " + MY_TEMP_TABLE + " SELECT " + PROPERTY_COLUMN_ID + "," + PROPERTY_COLUMN_PROPERTY_ID + "," + PROPERTY_COLUMN_USER_TYPE +
                        "," + PROPERTY_COLUMN_CONTACT_NAME + "," + PROPERTY_COLUMN_CONTACT_NUMBER +
                        "," + PROPERTY_COLUMN_CONTACT_EMAIL + "," + PROPERTY_COLUMN_DEAL_TYPE + "," + PROPERTY_COLUMN_PROPERTY_TYPE +
                        "," + PROPERTY_COLUMN_RESIDENCE_TYPE + "," + PROPERTY_COLUMN_BALCONIES + "," + PROPERTY_COLUMN_FLOOR_NUMBER +
                        "," + PROPERTY_COLUMN_TOTAL_FLOOR + "," + PROPERTY_COLUMN_FURNISHED_STATUS + "," + PROPERTY_COLUMN_NO_OF_BATHROOMS +
                        "," + PROPERTY_COLUMN_PERSONAL_WASHROOM + "," + PROPERTY_COLUMN_PANTRY + "," + PROPERTY_COLUMN_CORNER_SHOP +
                        "," + PROPERTY_COLUMN_MAIN_ROAD + "," + PROPERTY_COLUMN_LOCALITY + "," + PROPERTY_COLUMN_ADDRESS +
                        "," + PROPERTY_COLUMN_SUPER_BUILT_UP + "," + PROPERTY_COLUMN_BUILT_UP + "," + PROPERTY_COLUMN_CARPET_AREA +
                        "," + PROPERTY_COLUMN_TRANSACTION_TYPE + "," + PROPERTY_COLUMN_PROPERTY_AVAILABLE_FROM + "," + PROPERTY_COLUMN_EXPECTED_PRICE +
                        "," + PROPERTY_COLUMN_ADDED_BY + "," + PROPERTY_COLUMN_ADDED_ON + "," + PROPERTY_COLUMN_UPDATED_ON +
                        "," + PROPERTY_COLUMN_STATUS + " FROM " + PROPERTIES_TABLE_NAME);

                // Remove the original table
                db.execSQL(" DROP TABLE " + PROPERTIES_TABLE_NAME);

                // Change the table name to the correct one
                db.execSQL(" ALTER TABLE " + MY_TEMP_TABLE + " RENAME TO " + PROPERTIES_TABLE_NAME + "");
            case 3:
                // This statement is identical to the one in onCreate. Both must change together so
                // that upgraded and new databases end up with the same profile table.
                db.execSQL( "CREATE TABLE profile(_id INTEGER PRIMARY KEY, name TEXT, mobile TEXT, email TEXT, added_on INTEGER, updated_on INTEGER) ");
        }
    }


    /**
     * Column names for the properties table. onCreate repeats them as literal SQL, so a rename
     * must be made in both places.
     */
    private static final String PROPERTIES_TABLE_NAME = "properties";
    private static final String PROPERTY_COLUMN_ID = "_id";
    private static final String PROPERTY_COLUMN_PROPERTY_ID = "pID";
    private static final String PROPERTY_COLUMN_USER_TYPE = "user_type";
    private static final String PROPERTY_COLUMN_CONTACT_NAME = "contact_name";
    private static final String PROPERTY_COLUMN_CONTACT_NUMBER = "contact_number";
    private static final String PROPERTY_COLUMN_CONTACT_EMAIL = "contact_email";
    private static final String PROPERTY_COLUMN_DEAL_TYPE = "deal_type";
    private static final String PROPERTY_COLUMN_PROPERTY_TYPE = "property_type";
    private static final String PROPERTY_COLUMN_RESIDENCE_TYPE = "residence_type";
    private static final String PROPERTY_COLUMN_BALCONIES = "balconies";
    private static final String PROPERTY_COLUMN_FLOOR_NUMBER = "floor_number";
    private static final String PROPERTY_COLUMN_TOTAL_FLOOR = "total_floor";
    private static final String PROPERTY_COLUMN_FURNISHED_STATUS = "furnished_status";
    private static final String PROPERTY_COLUMN_NO_OF_BATHROOMS = "no_of_bathrooms";
    private static final String PROPERTY_COLUMN_PERSONAL_WASHROOM = "personal_washroom";
    private static final String PROPERTY_COLUMN_PANTRY = "pantry";
    private static final String PROPERTY_COLUMN_CORNER_SHOP = "corner_shop";
    private static final String PROPERTY_COLUMN_MAIN_ROAD = "main_road";
    private static final String PROPERTY_COLUMN_LOCALITY = "locality";
    private static final String PROPERTY_COLUMN_ADDRESS = "address";
    private static final String PROPERTY_COLUMN_SUPER_BUILT_UP = "super_built_up";
    private static final String PROPERTY_COLUMN_BUILT_UP = "built_up";
    private static final String PROPERTY_COLUMN_CARPET_AREA = "carpet_area";
    private static final String PROPERTY_COLUMN_TRANSACTION_TYPE = "transaction_type";
    private static final String PROPERTY_COLUMN_PROPERTY_AVAILABLE_FROM = "available_from";
    private static final String PROPERTY_COLUMN_EXPECTED_PRICE = "expected_price";
    private static final String PROPERTY_COLUMN_ADDED_BY = "added_by";
    private static final String PROPERTY_COLUMN_ADDED_ON = "added_on";
    private static final String PROPERTY_COLUMN_UPDATED_ON = "updated_on";
    private static final String PROPERTY_COLUMN_STATUS = "status";

    /**
     * Inserts one listing and returns false only when SQLite reports failure with row id -1.
     * Numeric fields arrive as strings, and INTEGER column affinity stores text that looks like a
     * number, such as "3", as an integer while keeping any other text as text.
     */
    public boolean insertProperty(String _id, String userType, String contactName, String contactNumber, String contactEmail,
                                  String dealType, String propertyType, String residenceType, String balconies, String floorNumber,
                                  String totalFloor, String furnishedStatus, String noOfBathrooms, String personalWashroom,
                                  String pantry, String cornerShop, String mainRoad, String locality, String address,
                                  String superBuiltUp, String builtUp, String carpetArea, String transactionType, String availableFrom,
                                  String expectedPrice, Long addedOn, Long updatedOn, String status) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // The first argument goes to pID, not to _id. _id is left out so SQLite assigns the row id
        // that updateProperty, getPropertyDetailsById and deletePropertyDetailsById later match
        // on.
        contentValues.put(PROPERTY_COLUMN_PROPERTY_ID, _id);
        contentValues.put(PROPERTY_COLUMN_USER_TYPE, userType);
        contentValues.put(PROPERTY_COLUMN_CONTACT_NAME, contactName);
        contentValues.put(PROPERTY_COLUMN_CONTACT_NUMBER, contactNumber);
        contentValues.put(PROPERTY_COLUMN_CONTACT_EMAIL, contactEmail);
        contentValues.put(PROPERTY_COLUMN_DEAL_TYPE, dealType);
        contentValues.put(PROPERTY_COLUMN_PROPERTY_TYPE, propertyType);
        contentValues.put(PROPERTY_COLUMN_RESIDENCE_TYPE, residenceType);
        contentValues.put(PROPERTY_COLUMN_BALCONIES, balconies);
        contentValues.put(PROPERTY_COLUMN_FLOOR_NUMBER, floorNumber);
        contentValues.put(PROPERTY_COLUMN_TOTAL_FLOOR, totalFloor);
        contentValues.put(PROPERTY_COLUMN_FURNISHED_STATUS, furnishedStatus);
        contentValues.put(PROPERTY_COLUMN_NO_OF_BATHROOMS, noOfBathrooms);
        contentValues.put(PROPERTY_COLUMN_PERSONAL_WASHROOM, personalWashroom);
        contentValues.put(PROPERTY_COLUMN_PANTRY, pantry);
        contentValues.put(PROPERTY_COLUMN_CORNER_SHOP, cornerShop);
        contentValues.put(PROPERTY_COLUMN_MAIN_ROAD, mainRoad);
        contentValues.put(PROPERTY_COLUMN_LOCALITY, locality);
        contentValues.put(PROPERTY_COLUMN_ADDRESS, address);
        contentValues.put(PROPERTY_COLUMN_SUPER_BUILT_UP, superBuiltUp);
        contentValues.put(PROPERTY_COLUMN_BUILT_UP, builtUp);
        contentValues.put(PROPERTY_COLUMN_CARPET_AREA, carpetArea);
        contentValues.put(PROPERTY_COLUMN_TRANSACTION_TYPE, transactionType);
        contentValues.put(PROPERTY_COLUMN_PROPERTY_AVAILABLE_FROM, availableFrom);
        contentValues.put(PROPERTY_COLUMN_EXPECTED_PRICE, expectedPrice);
        // The creator comes from the static _user_mobile rather than from a parameter, so it
        // reflects the most recent getInstance call.
        contentValues.put(PROPERTY_COLUMN_ADDED_BY, _user_mobile);
        contentValues.put(PROPERTY_COLUMN_ADDED_ON, addedOn);
        contentValues.put(PROPERTY_COLUMN_UPDATED_ON, updatedOn);
        contentValues.put(PROPERTY_COLUMN_STATUS, status);

        return (db.insert(PROPERTIES_TABLE_NAME, null, contentValues) != -1);

    }

    /**
     * Overwrites the editable fields of one listing. Here _id is the SQLite row id, unlike
     * insertProperty, where it fills pID. pID, added_by, added_on and status keep their values.
     */
    public boolean updateProperty(String _id, String userType, String contactName, String contactNumber, String contactEmail,
                                  String dealType, String propertyType, String residenceType, String balconies, String floorNumber,
                                  String totalFloor, String furnishedStatus, String noOfBathrooms, String personalWashroom,
                                  String pantry, String cornerShop, String mainRoad, String locality, String address,
                                  String superBuiltUp, String builtUp, String carpetArea, String transactionType, String availableFrom,
                                  String expectedPrice, Long updatedOn) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(PROPERTY_COLUMN_USER_TYPE, userType);
        contentValues.put(PROPERTY_COLUMN_CONTACT_NAME, contactName);
        contentValues.put(PROPERTY_COLUMN_CONTACT_NUMBER, contactNumber);
        contentValues.put(PROPERTY_COLUMN_CONTACT_EMAIL, contactEmail);
        contentValues.put(PROPERTY_COLUMN_DEAL_TYPE, dealType);
        contentValues.put(PROPERTY_COLUMN_PROPERTY_TYPE, propertyType);
        contentValues.put(PROPERTY_COLUMN_RESIDENCE_TYPE, residenceType);
        contentValues.put(PROPERTY_COLUMN_BALCONIES, balconies);
        contentValues.put(PROPERTY_COLUMN_FLOOR_NUMBER, floorNumber);
        contentValues.put(PROPERTY_COLUMN_TOTAL_FLOOR, totalFloor);
        contentValues.put(PROPERTY_COLUMN_FURNISHED_STATUS, furnishedStatus);
        contentValues.put(PROPERTY_COLUMN_NO_OF_BATHROOMS, noOfBathrooms);
        contentValues.put(PROPERTY_COLUMN_PERSONAL_WASHROOM, personalWashroom);
        contentValues.put(PROPERTY_COLUMN_PANTRY, pantry);
        contentValues.put(PROPERTY_COLUMN_CORNER_SHOP, cornerShop);
        contentValues.put(PROPERTY_COLUMN_MAIN_ROAD, mainRoad);
        contentValues.put(PROPERTY_COLUMN_LOCALITY, locality);
        contentValues.put(PROPERTY_COLUMN_ADDRESS, address);
        contentValues.put(PROPERTY_COLUMN_SUPER_BUILT_UP, superBuiltUp);
        contentValues.put(PROPERTY_COLUMN_BUILT_UP, builtUp);
        contentValues.put(PROPERTY_COLUMN_CARPET_AREA, carpetArea);
        contentValues.put(PROPERTY_COLUMN_TRANSACTION_TYPE, transactionType);
        contentValues.put(PROPERTY_COLUMN_PROPERTY_AVAILABLE_FROM, availableFrom);
        contentValues.put(PROPERTY_COLUMN_EXPECTED_PRICE, expectedPrice);
        contentValues.put(PROPERTY_COLUMN_UPDATED_ON, updatedOn);

        db.update(PROPERTIES_TABLE_NAME, contentValues, PROPERTY_COLUMN_ID + " = ?", new String[]{_id});

        // The row count from update is not checked, so true comes back even when no row has that
        // id.
        return true;
    }

    public Cursor getAllActiveProperties() {
        SQLiteDatabase db = this.getReadableDatabase();
        // LIKE without wildcards matches the whole value and ignores ASCII case, so both 'Y' and
        // 'y' count as active. The newest listings come first.
        return db.rawQuery("SELECT * FROM " + PROPERTIES_TABLE_NAME + " WHERE " + PROPERTY_COLUMN_STATUS + " LIKE 'Y' " +
                " ORDER BY added_on DESC", null);
    }

    public Cursor getAllProperties() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Includes every status, oldest first, which is the reverse of the order used by
        // getAllActiveProperties.
        return db.rawQuery("SELECT * FROM " + PROPERTIES_TABLE_NAME + " ORDER BY added_on ASC", null);
    }

    public Cursor getPropertyDetailsById(String id){
        SQLiteDatabase db = this.getReadableDatabase();
        // The id is bound as a parameter and compared with the integer row id, so the cursor holds
        // at most one row.
        return db.rawQuery("SELECT * FROM " + PROPERTIES_TABLE_NAME + " WHERE " + PROPERTY_COLUMN_ID + "=?", new String[]{id});
    }

    public boolean deletePropertyDetailsById(String id){
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns true only when at least one row was removed, so an unknown id gives false.
        return (db.delete(PROPERTIES_TABLE_NAME, PROPERTY_COLUMN_ID + " = ?", new String[]{id}) > 0);
    }

    /**
     * Builds one SELECT over active listings and adds an AND clause for each filter that is not an
     * empty string. Every argument must be non-null, since calling isEmpty on null throws
     * NullPointerException. With all filters empty it returns the same rows as
     * getAllActiveProperties, but with no ordering.
     */
    public Cursor getAllPropertiesByAdvanceSearch(String dealType, String transactionType, String propertyType, String residenceType,
                                                  String expectedPrice, String floorNumber, String totalFloor, String furnishedStatus,
                                                  String userType, String balconies, String no_of_bathrooms){
        String query_condition;

        query_condition = "SELECT * FROM " + PROPERTIES_TABLE_NAME + " ";
        query_condition += " WHERE " + PROPERTY_COLUMN_STATUS + " LIKE 'Y' ";
        // dealType and propertyType are wrapped in quotes after LIKE, so the caller passes a bare
        // value.
        query_condition += (!dealType.isEmpty() ? " AND " + PROPERTY_COLUMN_DEAL_TYPE + " LIKE '" + dealType + "' " : "");
        // The IN filters (transaction, residence, furnished and user type) are inserted as given
        // between parentheses, so the caller passes an already quoted, comma-separated list. For
        // example, "'A','B'" gives transaction_type IN ('A','B').
        query_condition += (!transactionType.isEmpty() ? " AND " + PROPERTY_COLUMN_TRANSACTION_TYPE+" IN (" + transactionType + ") " : "");
        query_condition += (!propertyType.isEmpty() ? " AND " + PROPERTY_COLUMN_PROPERTY_TYPE + " LIKE '" + propertyType + "' " : "");
        query_condition += (!residenceType.isEmpty() ? " AND " + PROPERTY_COLUMN_RESIDENCE_TYPE+" IN (" + residenceType + ") " : "");
        // The numeric filters (price, total floors, floor number, balconies, bathrooms) are
        // appended straight after the column name, so each must carry its own comparison. For
        // example, "<= 5000000" gives expected_price <= 5000000, and "BETWEEN 2 AND 4" works the
        // same way.
        query_condition += (!expectedPrice.isEmpty() ? " AND " + PROPERTY_COLUMN_EXPECTED_PRICE + " " + expectedPrice + " " : "");
        query_condition += (!totalFloor.isEmpty() ? " AND " + PROPERTY_COLUMN_TOTAL_FLOOR + " " + totalFloor + " " : "");
        query_condition += (!floorNumber.isEmpty() ? " AND " + PROPERTY_COLUMN_FLOOR_NUMBER + " " + floorNumber + " " : "");
        query_condition += (!furnishedStatus.isEmpty() ? " AND " + PROPERTY_COLUMN_FURNISHED_STATUS+" IN (" + furnishedStatus + ") " : "");
        query_condition += (!userType.isEmpty() ? " AND " + PROPERTY_COLUMN_USER_TYPE+" IN (" + userType + ") " : "");
        query_condition += (!balconies.isEmpty() ? " AND " + PROPERTY_COLUMN_BALCONIES + " " + balconies + " " : "");
        query_condition += (!no_of_bathrooms.isEmpty() ? " AND " + PROPERTY_COLUMN_NO_OF_BATHROOMS + " " + no_of_bathrooms + " " : "");

        SQLiteDatabase db = this.getReadableDatabase();
        // No selection arguments are bound, because every value is already part of the query text.
        return db.rawQuery(query_condition, null);
    }


    //Notes table
    private static final String NOTES_TABLE_NAME = "notes";
    /**
     * Column names for the notes table. property_id is plain TEXT holding whatever value
     * getNotesByPropertyId later compares against, with no declared link to the properties table.
     */
    private static final String NOTE_COLUMN_ID = "_id";
    private static final String NOTE_COLUMN_PROPERTY_ID = "property_id";
    private static final String NOTE_COLUMN_TITLE = "title";
    private static final String NOTE_COLUMN_DESCRIPTION = "description";
    private static final String NOTE_COLUMN_CALENDAR_STATUS = "calendar_status";
    private static final String NOTE_COLUMN_ADDED_ON = "added_on";
    private static final String NOTE_COLUMN_UPDATED_ON = "updated_on";
    private static final String NOTE_COLUMN_STATUS = "status";

    /**
     * Adds a note for a listing and returns false only when the insert fails.
     */
    public boolean insertNote(String property_id, String title, String description, String calendarStatus, Long addedOn, Long updatedOn) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(NOTE_COLUMN_PROPERTY_ID, property_id);
        contentValues.put(NOTE_COLUMN_TITLE, title);
        contentValues.put(NOTE_COLUMN_DESCRIPTION, description);
        contentValues.put(NOTE_COLUMN_CALENDAR_STATUS, calendarStatus);
        contentValues.put(NOTE_COLUMN_ADDED_ON, addedOn);
        contentValues.put(NOTE_COLUMN_UPDATED_ON, updatedOn);
        // Status is always set to 'Y' here, so a new note shows up at once in
        // getNotesByPropertyId.
        contentValues.put(NOTE_COLUMN_STATUS, "Y");

        return (db.insert(NOTES_TABLE_NAME, null, contentValues) != -1);

    }

    public Cursor getNotesByPropertyId(String property_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns only notes with status 'Y' (in any case, since LIKE is used) for the given
        // listing, newest first. The id is compared as the text stored in property_id.
        return db.rawQuery("SELECT * FROM " + NOTES_TABLE_NAME + " WHERE " + NOTE_COLUMN_STATUS + " LIKE 'Y' AND " + NOTE_COLUMN_PROPERTY_ID + "=?" +
                " ORDER BY " + NOTE_COLUMN_ADDED_ON + " DESC ", new String[]{property_id});
    }

    //--function-to-get-notes-details-by-note-id--------------
    public Cursor getNoteDetailsById(String id){
        SQLiteDatabase db = this.getReadableDatabase();
        // Looks a note up by row id without checking status, so notes not marked 'Y' are still
        // returned.
        return db.rawQuery("SELECT * FROM " + NOTES_TABLE_NAME + " WHERE " + NOTE_COLUMN_ID + "=?", new String[]{id});
    }

    //--function-to-update-note-------------------------------
    public boolean updateNote(String note_id, String title, String description, Long updatedOn) {
        // Changes only title, description and updated_on. property_id, calendar_status and status
        // keep their values.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(NOTE_COLUMN_TITLE, title);
        contentValues.put(NOTE_COLUMN_DESCRIPTION, description);
        contentValues.put(NOTE_COLUMN_UPDATED_ON, updatedOn);

        db.update(NOTES_TABLE_NAME, contentValues, NOTE_COLUMN_ID+" = ?", new String[]{note_id});

        // Returns true whatever number of rows update reported.
        return true;
    }

    public boolean deleteNoteDetailsById(String[] noteIds){
        SQLiteDatabase db = this.getWritableDatabase();
        // Builds one placeholder per id. A char array of length n - 1 holds n - 1 NUL characters,
        // each is replaced by "?,", and a final "?" is appended, so three ids give _id IN (?,?,?).
        // An empty array makes the length -1 and throws NegativeArraySizeException, so callers
        // must pass at least one id.
        String delWhere =  NOTE_COLUMN_ID + " IN (" + new String(new char[noteIds.length - 1]).replace("\0", "?,") + "?)";
        // The ids array also serves as the bound arguments, in the same order as the placeholders.
        // True means at least one note was removed.
        return (db.delete(NOTES_TABLE_NAME, delWhere, noteIds) > 0);
    }

    //Database Backup Function
    public void backup(String outFileName, Context context) {
        //database path
        final String inFileName = context.getDatabasePath(DATABASE_NAME).toString();

        // The open database is closed first, so that its file holds every change
        close();
        // getDatabasePath gives the same location SQLiteOpenHelper opens, so the live database
        // file is the one copied. The next query on this helper reopens it.
        File dbFile = new File(inFileName);

        // try-with-resources closes both streams whether the copy succeeds or throws. Any existing
        // file at outFileName is overwritten.
        try (FileInputStream fis = new FileInputStream(dbFile);
             // Open the backup file as the output stream
             OutputStream output = new FileOutputStream(outFileName)) {

            // Transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of file, which ends the loop. Each pass writes only the bytes
            // actually read, so the last partial buffer adds no padding.
            while ((length = fis.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            output.flush();

            // Toast needs a thread with a Looper, so this method is expected to run on the main
            // thread.
            Toast.makeText(context, "Backup file has been created successfully in your Internal Storage!", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            // Any failure, such as a missing database file or an unwritable path, only shows a
            // message and prints the stack trace. The method returns nothing, so the caller has no
            // result to check.
            Toast.makeText(context, "Something went wrong while taking a backup. Please Retry!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    //Database Import Function
    public void importDB(String inFileName, Context context) {

        // The target is the live database file, so the copy replaces every table at once and
        // nothing is merged with existing rows.
        final String outFileName = context.getDatabasePath(DATABASE_NAME).toString();
        // The open database is closed before its file is replaced, and is reopened on next use
        close();
        File dbFile = new File(inFileName);

        // The input stream opens first, so a missing source file throws before the database file
        // is touched. Once the output stream opens, the current database file is emptied, and what
        // follows decides its content.
        try (FileInputStream fis = new FileInputStream(dbFile);
             OutputStream output = new FileOutputStream(outFileName)) {

            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            output.flush();

            // The next getReadableDatabase or getWritableDatabase call reopens the copied file. If
            // its stored version is below 4, onUpgrade runs on it from that version.
            Toast.makeText(context, "Import process has been completed successfully!", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            Toast.makeText(context, "Something went wrong while importing. Please Retry!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


    //Profile table
    private static final String PROFILE_TABLE_NAME = "profile";
    /**
     * Column names for the profile table, which both onCreate and the version 3 upgrade step
     * create.
     */
    private static final String PROFILE_COLUMN_ID = "_id";
    private static final String PROFILE_COLUMN_USER_NAME = "name";
    private static final String PROFILE_COLUMN_USER_EMAIL = "email";
    private static final String PROFILE_COLUMN_USER_MOBILE = "mobile";
    private static final String PROFILE_COLUMN_ADDED_ON = "added_on";
    private static final String PROFILE_COLUMN_UPDATED_ON = "updated_on";

    public Cursor getActiveUser() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns every profile row with no filter or ordering. The cursor is empty until
        // insertUser has run.
        return db.rawQuery("SELECT * FROM " + PROFILE_TABLE_NAME, null);
    }

    /**
     * Returns false only when the insert fails. Nothing prevents a second row from being added,
     * and getActiveUser would then return both rows.
     */
    public boolean insertUser(String _name, String _email, String _mobile, Long _added_on, Long _updated_on){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(PROFILE_COLUMN_USER_NAME, _name);
        contentValues.put(PROFILE_COLUMN_USER_EMAIL, _email);
        contentValues.put(PROFILE_COLUMN_USER_MOBILE, _mobile);
        contentValues.put(PROFILE_COLUMN_ADDED_ON, _added_on);
        contentValues.put(PROFILE_COLUMN_UPDATED_ON, _updated_on);

        return (db.insert(PROFILE_TABLE_NAME, null, contentValues) != -1);
    }

    public boolean updateUser(String _id, String _name, String _email, String _mobile, Long _updated_on) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(PROFILE_COLUMN_USER_NAME, _name);
        contentValues.put(PROFILE_COLUMN_USER_EMAIL, _email);
        contentValues.put(PROFILE_COLUMN_USER_MOBILE, _mobile);
        contentValues.put(PROFILE_COLUMN_UPDATED_ON, _updated_on);

        // Matches by row id. As with the other update methods, true is returned regardless of how
        // many rows changed.
        db.update(PROFILE_TABLE_NAME, contentValues, PROFILE_COLUMN_ID + " = ?", new String[]{_id});

        return true;
    }


}

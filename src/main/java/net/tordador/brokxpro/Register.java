package net.tordador.brokxpro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import net.tordador.brokxpro.Helpers.CommonHelper;
import net.tordador.brokxpro.Helpers.DBHelper;
import net.tordador.brokxpro.Helpers.DateFormatHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Entry screen that creates the user profile, or forwards straight to PropertyListing when a user
 * already exists.
 */
public class Register extends AppCompatActivity {

    // Shared preferences object
    private SharedPreferences sharedPreferences;

    private EditText etName, etEmail, etMobile;

    /**
     * This is <i>singleton</i> object reference by which SQLite database is maintained.
     * It provides methods to execute SQL queries and make entries into database.
     */
    private DBHelper dbHandleShare;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigning shared preferences object by its private mode
        sharedPreferences = getApplicationContext()
                .getSharedPreferences("userPreferences", Context.MODE_PRIVATE);

        // If user session is already created then move to next activity
        checkUserActiveSession();

        // checkUserActiveSession may already have called finish(), but onCreate still continues,
        // so the layout is inflated either way.
        setContentView(R.layout.activity_register);

        // Linking UI Elements
        etName = findViewById(R.id.et_user_name);
        etEmail = findViewById(R.id.et_user_email);
        etMobile = findViewById(R.id.et_user_mobile);

        // Sign up button
        Button btnSignUp = findViewById(R.id.sign_up_button);
        btnSignUp.setOnClickListener(v -> validateCreateAccountFields());
    }

    /**
     * Checks if user is already logged in or not. If user is not logged in then this method
     * will help to create user profile else it redirect user to listing properties activity.
     */
    private void checkUserActiveSession() {
        // If application launching is not first time then one should be logged in
        if (sharedPreferences.getBoolean("_userLoggedIn", false)) {
            // The preference flag is checked first so that a returning user skips the database
            // query.
            startPropertyListingActivity();
            return;
        }

        // If user is not found in shared preferences then find in inner sqlite database
        dbHandleShare = DBHelper.getInstance(this);

        // When the flag is missing but the database holds an active user, the preferences are
        // rebuilt from that row and registration is skipped.
        try (Cursor cursor = dbHandleShare.getActiveUser()) {
            if (cursor.getCount() > 0) {
                String name, mobile, email;

                // Only the first active user row is used.
                cursor.moveToFirst();

                // Getting user name,mobile and email from cursor
                name = cursor.getString(cursor.getColumnIndex("name"));
                mobile = cursor.getString(cursor.getColumnIndex("mobile"));
                email = cursor.getString(cursor.getColumnIndex("email"));

                // Saving all user data in shared preferences
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("_userName", name);
                editor.putString("_userMobile", mobile);
                editor.putString("_userEmail", email);
                editor.putBoolean("_userLoggedIn", true);
                editor.apply();

                startPropertyListingActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHandleShare.close();
        }
    }

    /**
     * This method is to validate all user profile details from
     * form Ex : Mobile number must be digits and email address
     * must be valid
     */
    private void validateCreateAccountFields() {
        View focusView = null;

        // Storing data into variables
        String name = etName.getText().toString();
        String email = etEmail.getText().toString();
        String mobile = etMobile.getText().toString();
        // valid stays true only when every check passes. Any failed check sets it to false.
        boolean valid = true;

        // Mobile number is optional but must be valid when given
        if (!TextUtils.isEmpty(mobile.trim()) && !CommonHelper.isValidMobile(mobile.trim())) {
            etMobile.setError(getString(R.string.error_user_mobile));
            focusView = etMobile;
            valid = false;
        }

        // Email is optional but must be valid when given
        if (!TextUtils.isEmpty(email.trim()) && !CommonHelper.isValidEmail(email.trim())) {
            etEmail.setError(getString(R.string.error_user_email));
            focusView = etEmail;
            valid = false;
        }

        // Check for a valid user name
        if (TextUtils.isEmpty(name.trim())) {
            etName.setError(getString(R.string.error_user_name));
            focusView = etName;
            valid = false;
        }

        // Passing all field params and validate all
        if (valid) {
            // The same timestamp is passed for both time arguments of insertUser.
            long dateTime = DateFormatHelper.getCurrentTimeStamp();
            dbHandleShare = DBHelper.getInstance(this);

            try {
                // Values are stored exactly as typed, untrimmed, even though validation used
                // trimmed copies.
                boolean result = dbHandleShare.insertUser(name, email, mobile, dateTime, dateTime);
                if (result) {
                    // Saving all user data in shared preferences
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("_userName", name);
                    editor.putString("_userMobile", mobile);
                    editor.putString("_userEmail", email);
                    editor.putBoolean("_userLoggedIn", true);
                    editor.apply();

                    startPropertyListingActivity();
                } else {
                    // An error occurred in inserting data to database
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.error_something_went_wrong),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // The user stays on this screen and is told that the profile was not saved.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),
                        getString(R.string.error_something_went_wrong),
                        Toast.LENGTH_SHORT).show();
            } finally {
                dbHandleShare.close();
            }
        } else {
            // focusView is always set here, because every path that clears valid also assigns it.
            focusView.requestFocus();
        }
    }

    /**
     * Redirects user to PropertyListing activity
     * and finish this activity
     */
    private void startPropertyListingActivity() {
        startActivity(new Intent(Register.this, PropertyListing.class));
        finish();
    }
}

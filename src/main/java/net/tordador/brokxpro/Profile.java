/*
 * Loads the active user row into the sign-up form and lets the user edit it. Once the fields pass
 * the same checks as sign-up, it writes the change to the database and to the userPreferences
 * keys. The row's _id read in onCreate is what validateProfileFields passes to updateUser, so the
 * load must come first. The screen closes only after a successful save; a failure shows a Toast
 * and leaves the form open for another try.
 */
package net.tordador.brokxpro;

import android.content.Context;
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
 * Shows the user's profile and saves changes to it, checked as {@link Register} checks them.
 */
public class Profile extends AppCompatActivity {

    private SharedPreferences sharedPreferences;

    private EditText etName, etEmail, etMobile;

    // _id of the profile row
    private String userId;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The userPreferences file, whose name, mobile and email keys are rewritten to match the
        // row on each save.
        sharedPreferences = getApplicationContext()
                .getSharedPreferences("userPreferences", Context.MODE_PRIVATE);

        // The form is the sign-up form
        etName = findViewById(R.id.et_user_name);
        etEmail = findViewById(R.id.et_user_email);
        etMobile = findViewById(R.id.et_user_mobile);
        // Relabelled to Save; its click runs validation before anything is written.
        Button btnSave = findViewById(R.id.sign_up_button);
        btnSave.setText(R.string.label_save);
        btnSave.setOnClickListener(v -> validateProfileFields());

        DBHelper dbHandle = DBHelper.getInstance(this);
        try (Cursor cursor = dbHandle.getActiveUser()) {
            // Only the first row is read. With no row the fields stay empty and userId stays null.
            if (cursor.moveToFirst()) {
                userId = cursor.getString(cursor.getColumnIndex("_id"));
                etName.setText(cursor.getString(cursor.getColumnIndex("name")));
                etEmail.setText(cursor.getString(cursor.getColumnIndex("email")));
                etMobile.setText(cursor.getString(cursor.getColumnIndex("mobile")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHandle.close();
        }
    }

    /**
     * Name is required; email and mobile are optional but must be valid when given.
     */
    private void validateProfileFields() {
        View focusView = null;
        String name = etName.getText().toString();
        String email = etEmail.getText().toString();
        String mobile = etMobile.getText().toString();

        // The checks run on mobile, then email, then name. Each failing check overwrites
        // focusView, so a blank name takes focus over a bad email, and a bad email over a bad
        // mobile, while every failing field still shows its error. A five-digit mobile such as
        // 98765 fails the ten-digit rule; an empty mobile skips the check.
        if (!TextUtils.isEmpty(mobile.trim()) && !CommonHelper.isValidMobile(mobile.trim())) {
            etMobile.setError(getString(R.string.error_user_mobile));
            focusView = etMobile;
        }
        if (!TextUtils.isEmpty(email.trim()) && !CommonHelper.isValidEmail(email.trim())) {
            etEmail.setError(getString(R.string.error_user_email));
            focusView = etEmail;
        }
        if (TextUtils.isEmpty(name.trim())) {
            etName.setError(getString(R.string.error_user_name));
            focusView = etName;
        }
        if (focusView != null) {
            focusView.requestFocus();
            return;
        }

        DBHelper dbHandle = DBHelper.getInstance(this);
        try {
            // The values are saved as typed, untrimmed, though they were checked trimmed; the
            // current time in milliseconds goes with them.
            dbHandle.updateUser(userId, name, email, mobile, DateFormatHelper.getCurrentTimeStamp());

            // The same keys that Register sets, which the share text reads
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("_userName", name);
            editor.putString("_userMobile", mobile);
            editor.putString("_userEmail", email);
            editor.apply();

            Toast.makeText(getApplicationContext(), R.string.message_profile_updated, Toast.LENGTH_SHORT).show();
            // Reached only when the update did not throw; an exception goes to the catch below,
            // which keeps the form open.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.error_something_went_wrong, Toast.LENGTH_SHORT).show();
        } finally {
            dbHandle.close();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

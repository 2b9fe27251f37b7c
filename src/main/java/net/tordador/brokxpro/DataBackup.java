/*
 * Backs the database up to, or restores it from, one file in the external storage root named after
 * DBHelper.DATABASE_NAME, doing both through DBHelper. Each button records in restore which action
 * it wants, then asks for storage permission. The action runs at once when the check passes;
 * otherwise it runs only from onRequestPermissionsResult after a grant, which reads the same flag.
 */
package net.tordador.brokxpro;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

import net.tordador.brokxpro.Helpers.DBHelper;
import net.tordador.brokxpro.Helpers.RequestPermissionsHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Backs the database up to a file in external storage and restores it from that file.
 */
public class DataBackup extends AppCompatActivity {

    private File backupFile;

    // Whether the action that waits for the storage permission is a restore
    private boolean restore;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_backup);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both actions use this one path, so a restore reads the file that the last backup wrote.
        backupFile = new File(Environment.getExternalStorageDirectory(), DBHelper.DATABASE_NAME);

        findViewById(R.id.bt_backup).setOnClickListener(v -> requestDataAction(false));
        findViewById(R.id.bt_restore).setOnClickListener(v -> requestDataAction(true));
    }

    private void requestDataAction(boolean restore) {
        // Set before the permission check, because a grant that arrives later runs the action
        // chosen here.
        this.restore = restore;
        if (RequestPermissionsHelper.checkStoragePermission(getBaseContext(), this)) {
            runDataAction();
        }
    }

    private void runDataAction() {
        DBHelper dbHandle = DBHelper.getInstance(getApplicationContext());
        if (restore) {
            dbHandle.importDB(backupFile.getPath(), this);
        } else {
            dbHandle.backup(backupFile.getPath(), this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Storage permission request
        if (requestCode == 9001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                runDataAction();
            } else {
                // A denied or cancelled request, where grantResults is empty, runs nothing and
                // only shows a message anchored on the backup button.
                Snackbar.make(findViewById(R.id.bt_backup), getString(R.string.error_message_storage_permission), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

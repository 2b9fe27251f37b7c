package net.tordador.brokxpro.Async;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.view.View;

import java.io.File;
import java.io.PrintWriter;

import net.tordador.brokxpro.Helpers.DBHelper;
import net.tordador.brokxpro.R;

/**
 * Writes every stored property to a CSV file in external storage, one row each under a header of
 * the columns, then says in a Snackbar on the given view where the file is.
 */
public class ExportPropertyDetails extends AsyncTask<Void, Void, String> {

    private final View view;

    // The application's context, so that the task holds no activity
    private final Context context;

    public ExportPropertyDetails(View view, Activity activity) {
        this.view = view;
        this.context = activity.getApplicationContext();
    }

    @Override
    protected String doInBackground(Void... params) {
        File file = new File(Environment.getExternalStorageDirectory(), "properties.csv");
        DBHelper dbHandle = DBHelper.getInstance(context);
        try (Cursor cursor = dbHandle.getAllProperties()) {
            if (cursor.getCount() == 0) {
                return context.getString(R.string.message_export_empty);
            }
            try (PrintWriter writer = new PrintWriter(file, "UTF-8")) {
                writer.println(csvRow(cursor.getColumnNames()));
                String[] values = new String[cursor.getColumnCount()];
                while (cursor.moveToNext()) {
                    for (int i = 0; i < values.length; i++) {
                        values[i] = cursor.getString(i);
                    }
                    writer.println(csvRow(values));
                }
            }
            return context.getString(R.string.message_export_done, file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return context.getString(R.string.error_something_went_wrong);
        } finally {
            dbHandle.close();
        }
    }

    // Each value quoted with its quotes doubled, an empty field for null
    private static String csvRow(String[] values) {
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                row.append(',');
            }
            if (values[i] != null) {
                row.append('"').append(values[i].replace("\"", "\"\"")).append('"');
            }
        }
        return row.toString();
    }

    @Override
    protected void onPostExecute(String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }
}

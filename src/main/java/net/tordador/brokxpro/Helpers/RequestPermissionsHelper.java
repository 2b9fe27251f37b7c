/*
 * Checks whether the app holds write access to external storage or to the calendar, and asks the
 * user through the system dialog when it does not. Each check returns true only when the
 * permission is already granted. Otherwise it starts the request and returns false, so the caller
 * must act again once the answer arrives.
 */
package net.tordador.brokxpro.Helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class RequestPermissionsHelper {

    //Check permission to access external storage
    public static boolean checkStoragePermission(Context context, Activity activity){
        int permissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            //Permission granted
            return true;
        } else {
            return askStoragePermission(activity);
        }
    }

    //Ask permission to access external storage
    private static boolean askStoragePermission(Activity activity) {
        // The user's answer is delivered later to the activity's onRequestPermissionsResult with
        // this request code, which tells the storage and calendar requests apart.
        ActivityCompat.requestPermissions(activity,
                new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                9001);

        return false;
    }

    //Check permission to access calendar
    public static boolean checkCalendarPermission(Context context, Activity activity){
        int permissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_CALENDAR);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            //Permission granted
            return true;
        } else {
            return askCalendarPermission(activity);
        }
    }

    //Ask permission to access calendar
    private static boolean askCalendarPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{ Manifest.permission.WRITE_CALENDAR },
                9002);

        return false;
    }
}

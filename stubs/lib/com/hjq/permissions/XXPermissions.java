// Stand-in for XXPermissions (not served here): checks permissions with ContextCompat and asks the Activity for the rest.
// Missing ones are asked of the system and reported as denied at once (granted ones as granted); a later request sees
// what the user decided in the system dialog.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class XXPermissions {
    /** Request code of the permission requests and of the settings page opened by startPermissionActivity. */
    public static final int REQUEST_CODE = 1024 + 1;

    /** Permissions asked for in this process: once asked, a denial without rationale means "never ask again". */
    private static final Set<String> ASKED = new HashSet<>();

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) { this.context = context; }

    public static XXPermissions with(Context context) { return new XXPermissions(context); }

    public XXPermissions permission(String... permissions) { return permission(Arrays.asList(permissions)); }

    public XXPermissions permission(List<String> permissions) {
        for (String p : permissions) if (!this.permissions.contains(p)) this.permissions.add(p);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
        for (String p : permissions) (isGranted(context, p) ? granted : denied).add(p);
        if (denied.isEmpty()) { callback.onGranted(granted, true); return; }
        Activity activity = findActivity(context);
        boolean never = false;
        if (activity != null) {
            for (String p : denied) {
                if (ASKED.contains(p) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) never = true;
            }
            ASKED.addAll(denied);
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        }
        if (!granted.isEmpty()) callback.onGranted(granted, false);
        callback.onDenied(denied, never);
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** Opens the app's settings page for the user to grant {@code permissions}; the result comes back under REQUEST_CODE. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        activity.startActivityForResult(settingsIntent(activity), REQUEST_CODE);
    }

    public static void startPermissionActivity(Activity activity, String... permissions) {
        startPermissionActivity(activity, Arrays.asList(permissions));
    }

    public static void startPermissionActivity(Fragment fragment, String... permissions) {
        startPermissionActivity(fragment, Arrays.asList(permissions));
    }

    public static void startPermissionActivity(Fragment fragment, List<String> permissions) {
        fragment.startActivityForResult(settingsIntent(fragment.requireContext()), REQUEST_CODE);
    }

    private static Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

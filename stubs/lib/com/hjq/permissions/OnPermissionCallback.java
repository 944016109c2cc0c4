// Stand-in for XXPermissions (not served here): the result of a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** {@code all}: every requested permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** {@code never}: the user chose not to be asked again, so only the settings page can grant them. */
    default void onDenied(List<String> permissions, boolean never) {}
}

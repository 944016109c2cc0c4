// Stand-in for XXPermissions (not served here): the permission names the app requests.
package com.hjq.permissions;

public final class Permission {
    private Permission() {}

    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";
    public static final String READ_MEDIA_VIDEO = "android.permission.READ_MEDIA_VIDEO";
    public static final String READ_MEDIA_AUDIO = "android.permission.READ_MEDIA_AUDIO";
    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
}

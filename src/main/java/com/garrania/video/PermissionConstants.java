package com.garrania.video;

import android.Manifest;

/** Permission sets the screens ask for; the _33 sets are for Android 13 and later (media access). */
public class PermissionConstants {

    private static final String CAMERA = Manifest.permission.CAMERA, AUDIO = Manifest.permission.RECORD_AUDIO,
            WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE, READ = Manifest.permission.READ_EXTERNAL_STORAGE,
            IMAGES = Manifest.permission.READ_MEDIA_IMAGES, VIDEO = Manifest.permission.READ_MEDIA_VIDEO,
            FINE = Manifest.permission.ACCESS_FINE_LOCATION, COARSE = Manifest.permission.ACCESS_COARSE_LOCATION,
            BT = Manifest.permission.BLUETOOTH, BT_ADMIN = Manifest.permission.BLUETOOTH_ADMIN,
            BT_CONNECT = Manifest.permission.BLUETOOTH_CONNECT, BT_SCAN = Manifest.permission.BLUETOOTH_SCAN,
            PHONE = Manifest.permission.READ_PHONE_STATE, NOTIFY = Manifest.permission.POST_NOTIFICATIONS;

    public static final String[] permArray_write = {WRITE, READ};
    public static final String[] permArray_write_33 = {IMAGES, VIDEO};
    public static final String[] permArray_camera = {CAMERA, WRITE, READ};
    public static final String[] permArray_camera_33 = {CAMERA, IMAGES, VIDEO};
    public static final String[] permArray_location = {FINE, COARSE};
    public static final String[] permArray_calendar = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    public static final String[] permArray_all = {CAMERA, AUDIO, WRITE, READ, FINE, COARSE};
    public static final String[] permArray_all_33 = {CAMERA, AUDIO, IMAGES, VIDEO, FINE, COARSE};
    public static final String[] permArray_all_chatnew = {CAMERA, AUDIO, WRITE, READ, FINE, COARSE, PHONE};
    public static final String[] permArray_all_chatnew_33 = {CAMERA, AUDIO, IMAGES, VIDEO, FINE, COARSE, PHONE, NOTIFY};
    public static final String[] permArray_nfc = {CAMERA, WRITE, READ, FINE, COARSE};
    public static final String[] permArray_nfc_33 = {CAMERA, IMAGES, FINE, COARSE};
    public static final String[] permArray_blue_booth = {BT, BT_ADMIN, FINE, COARSE};
    public static final String[] permArray_bluebooth_phonestatus = {BT, BT_ADMIN, FINE, COARSE, PHONE};
    public static final String[] permArray_blue_booth_camera = {BT, BT_ADMIN, FINE, COARSE, CAMERA, WRITE, READ};
    public static final String[] permArray_blue_booth_camera_33 = {BT_CONNECT, BT_SCAN, FINE, COARSE, CAMERA, IMAGES, VIDEO};
}

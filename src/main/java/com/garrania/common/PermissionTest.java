/*
 * Checks permissions in three ways: notification permission through hidden platform methods
 * reached by reflection and chosen by API level, the camera by opening it, and runtime permissions
 * by checking them and requesting the missing ones from an Activity. The Action overload maps each
 * constant to a permission array from PermissionConstants, using a separate Android 13 (TIRAMISU)
 * array for some groups, and passes it to the String[] overload. CheckSelfPermissionGranted also
 * records each result in the static hm_permission map shared by all callers. Requests only start
 * the system dialog; the grant arrives later through the Activity's permission result callback
 * with the given request code.
 */
package com.garrania.common;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.garrania.video.PermissionConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//判断权限工具类
public class PermissionTest {

    /**
     * Names the permission group that isPermissionsAllGranted(Context, Action, int) checks.
     */
    public enum Action {
        all,
        camera,
        blue_booth,
        blue_booth_camera,
        write,
        location,
        all_chatnew,
        nfc, calendar,
        blue_booth_phonestatus
    }

    private NotificationManager notificationManager;

    /***
     * 判断通知栏权限是否开
     ***/
    public boolean areNotificationsEnabled(Context context) {
        boolean isEnable = false;
        // Android O and later use the NotificationManager service path; earlier versions use the
        // app-ops check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            isEnable = isEnableV26(context);
        } else {
            isEnable = isEnableV19(context);
        }
        return isEnable;
    }

    /**
     * 通过通知栏权限反馈对象，来判断权限开启/关闭
     */
    public boolean isEnableV19(Context context) {
        // Starts true, so any reflection or lookup failure reports notifications as enabled.
        boolean enable = true;
        try {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            // Reflection reads the OP_POST_NOTIFICATION constant and calls checkOpNoThrow(op, uid,
            // package), neither of which AppOpsManager exposes publicly.
            Class appOpsClass = Class.forName(AppOpsManager.class.getName());

            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE,
                    Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass
                    .getDeclaredField("OP_POST_NOTIFICATION");

            // The argument to get is ignored because the field is static.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Enabled only when the op mode is MODE_ALLOWED; MODE_IGNORED or MODE_ERRORED give
            // false.
            enable = ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
        }
        return enable;
    }

    /**
     * 通过通知栏权限反馈对象获取是否开启
     */
    public boolean isEnableV26(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // getService is not public, so it is made accessible before invoking; it returns the
            // notification service object whose class declares areNotificationsEnabledForPackage.
            Method sServiceField = notificationManager.getClass().getDeclaredMethod("getService");
            sServiceField.setAccessible(true);
            //这里的方法也是一个隐藏方法，通过反射区获取。
            Object sService = sServiceField.invoke(notificationManager);
            Method method = sService.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", String.class, Integer.TYPE);
            method.setAccessible(true);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            return (boolean) method.invoke(sService, pkg, uid);
        } catch (Exception e) {
        }
        // Reached only after an exception, so a failed lookup reports notifications as enabled.
        return true;
    }

    public boolean isCameraPermission() {
        try {
            // Opening succeeds only when the permission is granted and the camera is free; a
            // camera in use or absent also yields false, and an opened camera is released at once.
            Camera c = Camera.open();
            c.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 通知栏权限是否开启
     *
     * @return true 已开启 ； false 未开启
     */
    public static boolean isNotificationEnabled(Context context) {
        // Delegates to NotificationsUtils, which returns false on any exception from the instance
        // check.
        return NotificationsUtils.isNotificationEnabled(context);
    }

    /**
     * Holds the last result of CheckSelfPermissionGranted for each permission name; a later check
     * overwrites the earlier value.
     */
    public static HashMap<String, Boolean> hm_permission = new HashMap<>();

    //判断是否启用某项权限
    public static boolean CheckSelfPermissionGranted(Context context, String permission) {
        int verson = 0;
        try {
            // If the package lookup fails, verson stays 0 and the PermissionChecker branch is
            // used.
            verson = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        boolean isOkPermission;
        if (verson >= Build.VERSION_CODES.M) {
            // Apps targeting M or later get the plain runtime grant check.
            isOkPermission = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            // PermissionChecker also consults app ops, which can revoke a permission that an
            // older-target app was granted at install.
            isOkPermission = PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }

        hm_permission.put(permission, isOkPermission);
        return isOkPermission;
    }

    public static boolean isPermissionGranted(Context context, String permission, int permissionRequest) {
        boolean isOkPermission = true;
        // A non-Activity context is not checked and counts as granted.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            isOkPermission = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            if (!isOkPermission) {
                // The request is asynchronous, so false is returned at once and the answer arrives
                // later with permissionRequest as the request code.
                activity.requestPermissions(new String[]{permission}, permissionRequest);
            }
        }
        return isOkPermission;
    }

    //判断所给权限是否都已授予，未授予的一并申请
    public static boolean isPermissionsAllGranted(Context context, String[] permissions, int permissionRequest) {
        // The context must be an Activity; any other type throws ClassCastException here.
        Activity activity = (Activity) context;
        List<String> list = new ArrayList<>();
        boolean isOkPermission = true;
        // A null or empty array requests nothing and returns true.
        for (int i = 0; permissions != null && i < permissions.length; i++) {
            isOkPermission = activity.checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED;
            if (!isOkPermission) {
                boolean isContinue = false;
                //在api28获取后台定位权限的时候会报错导致权限申请框没有弹，特只需要定位权限
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (permissions[i].equals("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                        isContinue = true;

                    }
                }
                // Each denied entry is added once per occurrence, so a duplicate in the array is
                // requested twice.
                if (!isContinue)
                    list.add(permissions[i]);
            }
        }
        int size = list.size();
        // Example: with camera granted and microphone denied, only the microphone is requested and
        // false is returned. True comes only when nothing is missing, which on API 28 and below
        // includes the case where a denied background-location permission is the only gap.
        if (size != 0) {
            activity.requestPermissions(list.toArray(new String[size]), permissionRequest);
            return false;
        } else {
            return true;
        }
    }

    public static boolean isPermissionsAllGranted(Context context, Action action, int permissionRequest) {
        boolean isOkPermission = true;
        // Every Action constant has a case, so none of them reaches default; a null action throws
        // NullPointerException at the switch.
        switch (action) {
            case blue_booth:
                isOkPermission = isPermissionsAllGranted(context, PermissionConstants.permArray_blue_booth, permissionRequest);
                break;
            case blue_booth_phonestatus:
                isOkPermission = isPermissionsAllGranted(context, PermissionConstants.permArray_bluebooth_phonestatus, permissionRequest);
                break;
            case blue_booth_camera:
                // Android 13 and later use the _33 array for this group; earlier versions use the
                // base array.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    String[] permission33 = PermissionConstants.permArray_blue_booth_camera_33;
                    isOkPermission = isPermissionsAllGranted(context, permission33, permissionRequest);
                } else {
                    isOkPermission = isPermissionsAllGranted(context, PermissionConstants.permArray_blue_booth_camera, permissionRequest);
                }
                break;

            case camera:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    String[] permission33 = PermissionConstants.permArray_camera_33;
                    isOkPermission = isPermissionsAllGranted(context, permission33, permissionRequest);
                } else {
                    isOkPermission = isPermissionsAllGranted(context, PermissionConstants.permArray_camera, permissionRequest);
                }
                break;
            case write:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    String[] permission33 = PermissionConstants.permArray_write_33;
                    isOkPermission = isPermissionsAllGranted(context, permission33, permissionRequest);
                } else {
                    isOkPermission = isPermissionsAllGranted(context, PermissionConstants.permArray_write, permissionRequest);
                }
                break;
            case location:
                // location, calendar, blue_booth and blue_booth_phonestatus use one array on every
                // version.
                isOkPermission = isPermissionsAllGranted(context, PermissionConstants.permArray_location, permissionRequest);
                break;
            case all:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    String[] permission33 = PermissionConstants.permArray_all_33;
                    isOkPermission = isPermissionsAllGranted(context, permission33, permissionRequest);

                } else {
                    isOkPermission = isPermissionsAllGranted(context, PermissionConstants.permArray_all, permissionRequest);
                }
                break;
            case all_chatnew:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    String[] permission33 = PermissionConstants.permArray_all_chatnew_33;
                    isOkPermission = isPermissionsAllGranted(context, permission33, permissionRequest);

                } else {
                    isOkPermission = isPermissionsAllGranted(context, PermissionConstants.permArray_all_chatnew, permissionRequest);
                }
                break;
            case nfc:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    String[] permission33 = PermissionConstants.permArray_nfc_33;
                    isOkPermission = isPermissionsAllGranted(context, permission33, permissionRequest);
                } else {
                    isOkPermission = isPermissionsAllGranted(context, PermissionConstants.permArray_nfc, permissionRequest);
                }
                break;
            case calendar: {
                isOkPermission = isPermissionsAllGranted(context, PermissionConstants.permArray_calendar, permissionRequest);
                break;
            }
            default:
                isOkPermission = false;
                break;
        }
        return isOkPermission;
    }

    public boolean isVoicePermission() {
        return false;
    }
}

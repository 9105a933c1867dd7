/*
 * Reports whether any of a set of permissions is denied to this app, asking the PackageManager
 * about each one in turn.
 */
package com.example.tcpdemo;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionsChecker {
    private final Context mContext;
    PackageManager pm=null;

    public PermissionsChecker(Context context) {
        // Only the application context is kept, so an Activity passed in is not retained.
        mContext = context.getApplicationContext();
        pm=mContext.getPackageManager();
    }

    /*
     * 判断是否缺少权限
     */
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first denied permission; an empty argument list returns false.
        boolean lacksPermission=false;
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                lacksPermission=true;
                break;
            }
        }
        return lacksPermission;
    }

    private boolean lacksPermission(String permission) {
        int checkSelfPermission= pm.checkPermission(permission,mContext.getPackageName());
        return checkSelfPermission == PackageManager.PERMISSION_DENIED;
    }

}

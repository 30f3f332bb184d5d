// Stand-in for the nabinbhandari Permissions library, which the registry does not serve.
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {

    public abstract void onGranted();

    /**
     * Empty here; the library's default shows a denial toast.
     */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}

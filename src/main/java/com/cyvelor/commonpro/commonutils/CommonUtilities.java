/*
 * Two static helpers shared by the screens: an installed-package check that treats
 * NameNotFoundException from the package manager as not installed, and an app wall opener that
 * starts AppWallActivity and records the current time in AppWallSettings.
 */
package com.cyvelor.commonpro.commonutils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cyvelor.commonpro.appwall.AppWallActivity;
import com.cyvelor.commonpro.appwall.AppWallSettings;

public class CommonUtilities
{
    public static boolean isAppInstalled(Context context, String pkgName)
    {
        try
        {
            // Flags 0 asks for no extra package detail; only whether the call throws matters, and
            // the returned info is dropped.
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        }
        catch ( PackageManager.NameNotFoundException e )
        {
            return false;
        }
    }

    /**
     * Opens the app wall and stores the time it was shown. No ad service is reached, so the ad id
     * is not used.
     */
    public static void openNewAppsPage(Context context, String adId)
    {
        context.startActivity(new Intent(context, AppWallActivity.class));
        AppWallSettings.setLastAppWallShowTime(context, System.currentTimeMillis());
    }
}

/*
 * Persists a single long, the last time the app wall was shown, in a private preferences file
 * named after this class; getSP caches that SharedPreferences object statically on first use.
 */
package com.cyvelor.commonpro.appwall;

import android.content.Context;
import android.content.SharedPreferences;

public class AppWallSettings 
{
	private static final String LAST_APP_WALL_SHOWN = "last_app_wall_shown"; // The time in ms when app wall is last shown  
	
	private static SharedPreferences mSp = null;
	
	public static long getLastAppWallShowTime(Context context)
	{
		SharedPreferences sp = getSP(context);
		// Returns 0 until a time has been stored.
		return sp.getLong(LAST_APP_WALL_SHOWN, 0);
	}
	
	public static void setLastAppWallShowTime(Context context, long value)
	{
		SharedPreferences sp = getSP(context);
        sp.edit().putLong(LAST_APP_WALL_SHOWN, value).commit();
	}
	
    static SharedPreferences getSP(Context context)
    {
        if ( mSp == null )
            mSp = context.getSharedPreferences(AppWallSettings.class.getName(), Context.MODE_PRIVATE);
        return mSp;
    }
}

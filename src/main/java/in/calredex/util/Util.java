/*
 * Checks for installed apps by scanning the package manager's list of installed packages and
 * matching package names exactly. The list includes packages flagged as uninstalled whose data was
 * kept. AppRater uses the store check to decide whether to show its rating dialog.
 */
package in.calredex.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class Util 
{
	public static boolean isGooglePlayInstalled(Context mContext)
	{
		List<PackageInfo> packages = mContext.getApplicationContext().getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for ( PackageInfo packageInfo : packages ) 
        {
            // Either of the two store package names counts, and the scan returns at the first
            // match.
            if ( packageInfo.packageName.equals("com.google.market") ) return true;
            if ( packageInfo.packageName.equals("com.android.vending") ) return true;
        }
        return false;	
	}

	public static boolean isFacebookInstalled(Context mContext)
	{
		boolean installed = false;
		List<PackageInfo> packages = mContext.getApplicationContext().getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for ( PackageInfo packageInfo : packages )
        {
        	// Prints each scanned package name to standard output until the match is found.
        	System.out.println(packageInfo.packageName);
            if ( packageInfo.packageName.equals("com.facebook.katana") ) {
            	installed = true;
            	break;
            }
        }
        return installed;
	}
}

/*
 * Two static helpers built on the context from Hockey.getContext(): checkForVersionUpdate compares
 * the installed app version and Android release with the pair last saved under "AppVersion" and
 * "OSVersion" in the "UserSettings" preferences and rewrites that pair when it differs, and
 * generateRandomID builds a 50-character identifier from uppercase letters and digits.
 */
package com.pelleno.itrackhockey.domain.model;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pelleno.itrackhockey.Hockey;

import java.util.Random;

public class CommonUtili {

    /**
     * Returns {appVersion, osVersion} on first run or after either value changes, and null when
     * both match the saved pair case-insensitively; e.g. saved "1.2"/"13" with installed
     * "1.3"/"13" returns {"1.3","13"} once, then null on the next call.
     */
    public static String[] checkForVersionUpdate() {
        String appVersion = "";
        String osVersion = Build.VERSION.RELEASE;
		try {
			PackageInfo pInfo = Hockey.getContext().getPackageManager().getPackageInfo(Hockey.getContext().getPackageName(), 0);
            appVersion = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A null version never equals the saved value, so every later call also reports an
			// update.
			appVersion = null;
			e.printStackTrace();
		}
        boolean needUpdate = true;
		SharedPreferences prefs = Hockey.getContext().getSharedPreferences("UserSettings",0);
		if (prefs.contains("AppVersion") && prefs.contains("OSVersion")) {
            String saved_version = prefs.getString("AppVersion", null);
            String saved_os_version = prefs.getString("OSVersion", null);
			if (saved_version != null && saved_os_version != null && (saved_version.equalsIgnoreCase(appVersion) && saved_os_version.equalsIgnoreCase(osVersion))) {
                needUpdate = false;
			} else {
                needUpdate = true;
			}
		}
        String[] info = null;
        if (needUpdate) {
            info = new String[] {appVersion, osVersion};
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("AppVersion", appVersion);
            edit.putString("OSVersion", osVersion);
            edit.apply();
        }
        return info;
    }

	
	public static  String generateRandomID() {
		String values = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		StringBuilder rndstring = new StringBuilder();
		Random rnd = new Random();
		int max = 50;
		
		while (rndstring.length() < max) { 
			// nextFloat() is in [0,1), so the product stays below 36 and the cast gives an index
			// from 0 to 35.
			int index = (int) (rnd.nextFloat() * values.length());
			rndstring.append(values.charAt(index));
		}
		return rndstring.toString();		
	}
	
}

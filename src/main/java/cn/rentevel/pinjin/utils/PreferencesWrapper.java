/*
 * Opens the app's default SharedPreferences for a context and keeps them in the private prefs
 * field.
 */
package cn.rentevel.pinjin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesWrapper {

    private SharedPreferences prefs;

    public PreferencesWrapper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
}

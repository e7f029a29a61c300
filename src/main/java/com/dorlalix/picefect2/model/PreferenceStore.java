/*
 * Stores the chosen language as a string in a private shared preferences file, and returns "En"
 * when nothing has been saved yet.
 */
package com.dorlalix.picefect2.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    public PreferenceStore(Context context)
    {
        // The one editor is reused by every setter.
        preferences = context.getSharedPreferences("Shared_pr", Context.MODE_PRIVATE);
        editor = preferences.edit();
        this.context = context;
    }

    public String getLanguage() {
        return preferences.getString("rd_btn", "En");
    }

    public void setLanguage(String lang) {
        // commit stores the value before returning, so it is saved even if the process ends right
        // after.
        editor.putString("rd_btn", lang);
        editor.commit();
        editor.apply();
    }


}

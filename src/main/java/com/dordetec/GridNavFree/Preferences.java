package com.dordetec.GridNavFree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: "units" (imperial or metric) and "update on start", kept in the default
 * shared preferences that the other screens read on resume.
 */
public class Preferences extends PreferenceActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);
  }
}

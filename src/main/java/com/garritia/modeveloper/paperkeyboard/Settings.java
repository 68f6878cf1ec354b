package com.garritia.modeveloper.paperkeyboard;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen, opened by a long press on c or ث and from the system's input-method settings.
 * Its two preferences are saved in the default shared preferences, where PaperKeyboard reads them
 * at the next field.
 */
public class Settings extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}

/*
 * Callback for one settings change, keyed by its storage name.
 */
package com.syrelin.whiteboardFree.settings;

public interface  SettingChangeListener {
     void onSettingChanged(String key, boolean newValue);
}

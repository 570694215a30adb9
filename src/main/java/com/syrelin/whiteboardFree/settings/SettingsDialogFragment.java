/*
 * Shows a dialog of switches that mirror the global flags in AppPaths.Flags. When a switch
 * changes, onCheckedChanged writes the new value to the flag, saves it in AppStorage under a
 * matching key, and tells the optional listener with the same key. onCreateView finds the switches
 * and then syncSwitches loads the current flag values into them. Flipping the landscape switch
 * also closes the dialog before the orientation is stored.
 */
package com.syrelin.whiteboardFree.settings;

import android.app.DialogFragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.syrelin.whiteboardFree.AppPaths;
import com.syrelin.whiteboardFree.AppStorage;
import com.syrelin.whiteboardFree.R;

public class SettingsDialogFragment extends DialogFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Optional and may be unset, so each report is null-checked.
     */
    private SettingChangeListener listener;

    private Switch autoHideSwitch, backUndoSwitch, landscapeSwitch, hideSoftMenuSwitch, hardwareMenuSwitch;

    /**
     * Copies the in-memory flags onto the switches. It must run after all five switches are found
     * in onCreateView, or setChecked would be called on a null field.
     */
    private void syncSwitches() {
        autoHideSwitch.setChecked(AppPaths.Flags.autoHideMenu);
        backUndoSwitch.setChecked(AppPaths.Flags.overrideBackUndo);
        hideSoftMenuSwitch.setChecked(AppPaths.Flags.hideSoftMenu);
        hardwareMenuSwitch.setChecked(AppPaths.Flags.hardwareMenuEnabled);
        landscapeSwitch.setChecked(AppPaths.Flags.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void setSettingChangeListener(SettingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Dispatches by view ID. Each case sets the flag before calling back, so a listener that
        // reads AppPaths.Flags sees the new value.
        switch (compoundButton.getId()) {
            case R.id.settingsAutoHideMenu:
                AppPaths.Flags.autoHideMenu = isChecked;
                AppStorage.getInstance(getActivity()).putBoolean("AUTO_HIDE_MENU_KEY", isChecked);
                // The same key is used for storage and for the listener, so a listener can match
                // on the stored preference names.
                if(this.listener != null)
                    listener.onSettingChanged("AUTO_HIDE_MENU_KEY", isChecked);
                break;
            case R.id.settingsBackUndo:
                AppPaths.Flags.overrideBackUndo = isChecked;
                AppStorage.getInstance(getActivity()).putBoolean("OVERRIDE_BACK_UNDO_KEY", isChecked);
                if(this.listener != null)
                    listener.onSettingChanged("OVERRIDE_BACK_UNDO_KEY", isChecked);
                break;
            case R.id.settingsHideSoftMenu:
                AppPaths.Flags.hideSoftMenu = isChecked;
                AppStorage.getInstance(getActivity()).putBoolean("HIDE_SOFT_MENU_KEY", isChecked);
                if(this.listener != null)
                    listener.onSettingChanged("HIDE_SOFT_MENU_KEY", isChecked);
                break;
            case R.id.settingsHardwareMenu:
                AppPaths.Flags.hardwareMenuEnabled = isChecked;
                AppStorage.getInstance(getActivity()).putBoolean("HARDWARE_MENU_ENABLE_KEY", isChecked);
                if(this.listener != null)
                    listener.onSettingChanged("HARDWARE_MENU_ENABLE_KEY", isChecked);
                break;
            // Landscape stores an orientation int rather than a boolean, but the listener still
            // receives the switch's boolean state.
            case R.id.settingsSwitchToLandscape:
                if (isVisible()) {
                    // Dismiss if currently shown
                    dismiss();
                }
                // Checked maps to SCREEN_ORIENTATION_LANDSCAPE and unchecked to
                // SCREEN_ORIENTATION_PORTRAIT, so this switch writes only those two values.
                AppPaths.Flags.screenOrientation = isChecked
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                AppStorage.getInstance(getActivity()).putInt("SCREEN_ORIENTATION", AppPaths.Flags.screenOrientation);
                if(this.listener != null)
                    listener.onSettingChanged("SCREEN_ORIENTATION", isChecked);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the dialog container are not applied
        // to the root view.
        View view = inflater.inflate(R.layout.settings_layout, null, false);
        autoHideSwitch = view.findViewById(R.id.settingsAutoHideMenu);
        autoHideSwitch.setOnCheckedChangeListener(this);
        backUndoSwitch = view.findViewById(R.id.settingsBackUndo);
        backUndoSwitch.setOnCheckedChangeListener(this);
        hideSoftMenuSwitch = view.findViewById(R.id.settingsHideSoftMenu);
        hideSoftMenuSwitch.setOnCheckedChangeListener(this);
        hardwareMenuSwitch = view.findViewById(R.id.settingsHardwareMenu);
        hardwareMenuSwitch.setOnCheckedChangeListener(this);
        landscapeSwitch = view.findViewById(R.id.settingsSwitchToLandscape);
        // The other listeners are already attached, so syncing can re-store and re-report
        // their values. Landscape's is attached afterwards, so syncing never dismisses the dialog.
        syncSwitches();
        landscapeSwitch.setOnCheckedChangeListener(this);
        return view;
    }
}

/*
 * Settings screen for the back-key service: a radio group picks the mode, a seek bar sets the
 * double-press gap, and a switch leads to the system accessibility settings. Choices are written
 * at once to the private "settings" preferences, which the service reads on each key event. Lock
 * mode is saved only once device admin is active, either at once or from onActivityResult after
 * the admin request returns. The static helpers give the nested static listeners access to the
 * activity's preferences, views and system services.
 */
package com.ralravan.custombackkey;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

public class CustomBackKeyActivity extends Activity {
    /**
     * Set in onResume before the switch is updated; AccessibilitySwitchListener compares against
     * it.
     */
    boolean isAccessibilityServiceOn;
    private CompoundButton accessibilitySwitch;
    private TextView spaceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Mode defaults to 1 and space to the static value, matching what the service uses when
        // nothing has been saved.
        int mode = settings(this).getInt("mode", 1);
        int space = settings(this).getInt("space", CustomBackKeyAccessibilityService.DOUBLE_BACK_SPACE);
        // Shown before the listeners are set, so it saves nothing.
        RadioGroup modeGroup = findViewById(R.id.rg_mode);
        // Any stored mode other than 2, 3, 4 or 10 shows as single press.
        modeGroup.check(mode == 2 ? R.id.rb_double : mode == 3 ? R.id.rb_backSpace
                : mode == 4 ? R.id.rb_showNotify : mode == 10 ? R.id.rb_lockScreen : R.id.rb_single);
        SeekBar spaceBar = findViewById(R.id.sb_space);
        spaceBar.setProgress(space);
        spaceText = findViewById(R.id.tv_space);
        // The label shows the real window, space plus 100 ms; a saved space of 250 reads as 350.
        spaceText.setText(getString(R.string.double_times, space + 100));
        accessibilitySwitch = findViewById(R.id.sw_accessibility);
        accessibilitySwitch.setOnCheckedChangeListener(new AccessibilitySwitchListener(this));
        modeGroup.setOnCheckedChangeListener(new ModeListener(this));
        spaceBar.setOnSeekBarChangeListener(new SpaceBarListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // String.valueOf turns a null setting into "null", so contains still works when no service
        // is enabled; the package name plus "/" matches this app's entry in the list.
        isAccessibilityServiceOn = String.valueOf(Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)).contains(getPackageName() + "/");
        // The flag is set first, so this programmatic setChecked equals it and the listener opens
        // nothing; only a user toggle opens the settings.
        accessibilitySwitch.setChecked(isAccessibilityServiceOn);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from checkLock; if admin was refused, the stored mode stays as it
        // was.
        if (requestCode == 1 && devicePolicyManager(this).isAdminActive(deviceAdmin(this))) {
            saveMode(this, 10);
        }
    }

    /**
     * One private file named "settings", shared by the activity and the service, holding the
     * "mode" and "space" ints.
     */
    static SharedPreferences settings(Context context) {
        return context.getSharedPreferences("settings", MODE_PRIVATE);
    }

    static void openAccessibilitySettings(CustomBackKeyActivity activity) {
        activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    static void saveMode(CustomBackKeyActivity activity, int mode) {
        settings(activity).edit().putInt("mode", mode).apply();
    }

    static ComponentName deviceAdmin(Context context) {
        // Names the device admin receiver that lockNow and isAdminActive are checked against.
        return new ComponentName(context, MyDeviceAdminRecevier.class);
    }

    static DevicePolicyManager devicePolicyManager(Context context) {
        return (DevicePolicyManager) context.getSystemService(DEVICE_POLICY_SERVICE);
    }

    /**
     * Lets the static SpaceBarListener reach the activity's label.
     */
    static TextView spaceText(CustomBackKeyActivity activity) {
        return activity.spaceText;
    }

    static void saveSpace(CustomBackKeyActivity activity, int progress) {
        settings(activity).edit().putInt("space", progress).apply();
    }

    /**
     * Reacts to the accessibility toggle; only acts when the new checked state differs from the
     * activity's current isAccessibilityServiceOn flag.
     */
    private static class AccessibilitySwitchListener implements CompoundButton.OnCheckedChangeListener {
        private final CustomBackKeyActivity activity;

        /**
         * Creates a new instance of {@code AccessibilitySwitchListener}.
         */
        public AccessibilitySwitchListener(CustomBackKeyActivity activity) {
            super();

            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // When the switch differs from isAccessibilityServiceOn, opens the accessibility settings.
            if (isChecked != activity.isAccessibilityServiceOn) {
                openAccessibilitySettings(activity);
            }
        }
    }

    /**
     * Maps each radio button to a numeric mode passed to saveMode; lock screen goes through
     * checkLock first.
     */
    private static class ModeListener implements RadioGroup.OnCheckedChangeListener {
        private final CustomBackKeyActivity activity;

        /**
         * Creates a new instance of {@code ModeListener}.
         */
        public ModeListener(CustomBackKeyActivity activity) {
            super();

            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Codes 1, 2, 4 and 3 are the values the service's onKeyEvent switches on; lock screen
            // stores 10 only through checkLock or onActivityResult.
            if (checkedId == R.id.rb_single) {
                saveMode(activity, 1);
            } else if (checkedId == R.id.rb_double) {
                saveMode(activity, 2);
            } else if (checkedId == R.id.rb_lockScreen) {
                checkLock();
            } else if (checkedId == R.id.rb_showNotify) {
                saveMode(activity, 4);
            } else if (checkedId == R.id.rb_backSpace) {
                saveMode(activity, 3);
            }
        }

        // Locking the screen needs device admin rights; ask for them if not yet granted.
        private void checkLock() {
            DevicePolicyManager devicePolicyManager = devicePolicyManager(activity);
            ComponentName deviceAdmin = deviceAdmin(activity);
            if (!devicePolicyManager.isAdminActive(deviceAdmin)) {
                // The system admin prompt returns to onActivityResult with request code 1, where
                // mode 10 is saved if admin was granted.
                Intent intent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
                intent.putExtra("android.app.extra.DEVICE_ADMIN",
                        deviceAdmin);
                intent.putExtra("android.app.extra.ADD_EXPLANATION",
                        "你必须激活后才能进行锁屏操作。");
                activity.startActivityForResult(intent, 1);
            } else {
                saveMode(activity, 10);
                Log.d("PrefsActivity", "Device Admin already active!");
            }
        }
    }

    private static class SpaceBarListener implements SeekBar.OnSeekBarChangeListener {
        private final CustomBackKeyActivity activity;

        /**
         * Creates a new instance of {@code SpaceBarListener}.
         */
        public SpaceBarListener(CustomBackKeyActivity activity) {
            super();

            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs on every drag step but only updates the label; the value is saved when the drag
            // ends.
            Resources resources = activity.getResources();
            String timespace = String.format(resources.getString(R.string.double_times), progress + 100);
            TextView textView = spaceText(activity);
            textView.setText(timespace);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                int progress = seekBar.getProgress();
                // The space is saved before exec, so a failing shell command still leaves the new
                // value stored.
                saveSpace(activity, progress);

                // The service reads this static on each key event, so the new gap applies without
                // reconnecting.
                CustomBackKeyAccessibilityService.DOUBLE_BACK_SPACE = progress;
                Resources resources = activity.getResources();
                String timespace = String.format(resources.getString(R.string.double_times),
                        CustomBackKeyAccessibilityService.DOUBLE_BACK_SPACE + 100);

                TextView textView = spaceText(activity);
                textView.setText(timespace);
                // Key code 3 is HOME
                String keyCommand = "input keyevent 3";
                Runtime runtime = Runtime.getRuntime();
                runtime.exec(keyCommand);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

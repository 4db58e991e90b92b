package com.ralravan.custombackkey;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

public class CustomBackKeyActivity extends Activity {
    boolean isAccessibilityServiceOn;
    private CompoundButton accessibilitySwitch;
    private TextView spaceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        int mode = settings(this).getInt("mode", 1);
        int space = settings(this).getInt("space", CustomBackKeyAccessibilityService.DOUBLE_BACK_SPACE);
        // Shown before the listeners are set, so it saves nothing.
        RadioGroup modeGroup = findViewById(R.id.rg_mode);
        modeGroup.check(mode == 2 ? R.id.rb_double : mode == 3 ? R.id.rb_backSpace
                : mode == 4 ? R.id.rb_showNotify : mode == 10 ? R.id.rb_lockScreen : R.id.rb_single);
        SeekBar spaceBar = findViewById(R.id.sb_space);
        spaceBar.setProgress(space);
        spaceText = findViewById(R.id.tv_space);
        spaceText.setText(getString(R.string.double_times, space + 100));
        accessibilitySwitch = findViewById(R.id.sw_accessibility);
        accessibilitySwitch.setOnCheckedChangeListener(new CustomBackKeyActivity$1(this));
        modeGroup.setOnCheckedChangeListener(new CustomBackKeyActivity$2(this));
        spaceBar.setOnSeekBarChangeListener(new CustomBackKeyActivity$3(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAccessibilityServiceOn = String.valueOf(Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)).contains(getPackageName() + "/");
        accessibilitySwitch.setChecked(isAccessibilityServiceOn);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && access$300(this).isAdminActive(access$200(this))) {
            access$100(this, 10);
        }
    }

    static SharedPreferences settings(Context context) {
        return context.getSharedPreferences("settings", MODE_PRIVATE);
    }

    static void access$000(CustomBackKeyActivity activity) {
        activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    static void access$100(CustomBackKeyActivity activity, int mode) {
        settings(activity).edit().putInt("mode", mode).apply();
    }

    static ComponentName access$200(Context context) {
        return new ComponentName(context, MyDeviceAdminRecevier.class);
    }

    static DevicePolicyManager access$300(Context context) {
        return (DevicePolicyManager) context.getSystemService(DEVICE_POLICY_SERVICE);
    }

    static TextView access$400(CustomBackKeyActivity activity) {
        return activity.spaceText;
    }

    static void access$500(CustomBackKeyActivity activity, int progress) {
        settings(activity).edit().putInt("space", progress).apply();
    }
}

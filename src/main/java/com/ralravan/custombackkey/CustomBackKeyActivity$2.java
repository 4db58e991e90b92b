package com.ralravan.custombackkey;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;
import android.widget.RadioGroup;

/**
 * Maps each radio button to a numeric mode passed to access$100; lock screen goes through
 * checkLock first.
 */
public class CustomBackKeyActivity$2 implements RadioGroup.OnCheckedChangeListener {
    public static final long serialVersionUID = 0L;

    private final CustomBackKeyActivity activity;

    /**
     * Creates a new instance of {@code CustomBackKeyActivity$2}.
     */
    public CustomBackKeyActivity$2(CustomBackKeyActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Codes are not in button order: backspace is 3, notification is 4, lock screen is 10.
        if (checkedId == R.id.rb_single) {
            CustomBackKeyActivity.access$100(activity, 1);
        } else if (checkedId == R.id.rb_double) {
            CustomBackKeyActivity.access$100(activity, 2);
        } else if (checkedId == R.id.rb_lockScreen) {
            checkLock();
        } else if (checkedId == R.id.rb_showNotify) {
            CustomBackKeyActivity.access$100(activity, 4);
        } else if (checkedId == R.id.rb_backSpace) {
            CustomBackKeyActivity.access$100(activity, 3);
        }
    }

    // Locking the screen needs device admin rights; ask for them if not yet granted.
    private void checkLock() {
        DevicePolicyManager devicePolicyManager = CustomBackKeyActivity.access$300(activity);
        ComponentName deviceAdmin = CustomBackKeyActivity.access$200(activity);
        // Without active admin rights, mode 10 is not stored here; the system prompt is started
        // with request code 1 instead.
        if (!devicePolicyManager.isAdminActive(deviceAdmin)) {
            Intent localIntent1 = new Intent("android.app.action.ADD_DEVICE_ADMIN");
            ComponentName deviceAdmin1 = CustomBackKeyActivity.access$200(activity);
            localIntent1.putExtra("android.app.extra.DEVICE_ADMIN",
                    deviceAdmin1);
            localIntent1.putExtra("android.app.extra.ADD_EXPLANATION",
                    "你必须激活后才能进行锁屏操作。");
            // Request code 1 lets the activity recognise this admin prompt's result in its own
            // result handling.
            activity.startActivityForResult(localIntent1, 1);
        } else {
            // Admin already granted, so lock-screen mode 10 can be set straight away.
            CustomBackKeyActivity.access$100(activity, 10);
            Log.d("PrefsActivity", "Device Admin already active!");
        }
    }
}

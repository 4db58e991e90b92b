/*
 * Replaces the hardware back key, through an accessibility service, with the action named by the
 * saved "mode" preference: back, back on a quick second press, DEL, notifications or screen lock.
 * The double-press window is DOUBLE_BACK_SPACE plus 100 ms, reloaded from "space" when the service
 * connects.
 */
package com.ralravan.custombackkey;

import android.accessibilityservice.AccessibilityService;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import java.io.IOException;

public class CustomBackKeyAccessibilityService extends AccessibilityService {
    public static int DOUBLE_BACK_SPACE = 200;

    /**
     * Half of Long.MIN_VALUE, so a down time minus it cannot overflow yet far exceeds any window;
     * the first press after start or after a pair never counts as a second press.
     */
    private long lastPressTime = Long.MIN_VALUE / 2;

    @Override
    protected void onServiceConnected() {
        DOUBLE_BACK_SPACE = CustomBackKeyActivity.settings(this).getInt("space", DOUBLE_BACK_SPACE);
    }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // A press acts once, on its up.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return true;
        }
        int mode = CustomBackKeyActivity.settings(this).getInt("mode", 1);
        long pressTime = event.getDownTime();
        // && binds before ||, so the window only matters in mode 2; with space 200, presses at 0
        // and 301 ms do nothing, and one at 601 ms pairs with 301 because 300 ≤ 300.
        if (mode == 1 || mode == 2 && pressTime - lastPressTime <= DOUBLE_BACK_SPACE + 100) {
            performGlobalAction(GLOBAL_ACTION_BACK);
            // Resetting here stops a third quick press from pairing with the second.
            pressTime = Long.MIN_VALUE / 2;
        } else if (mode == 3) {
            try {
                Runtime.getRuntime().exec("input keyevent 67"); // DEL
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (mode == 4) {
            performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
        } else if (mode == 10 && CustomBackKeyActivity.devicePolicyManager(this)
                .isAdminActive(CustomBackKeyActivity.deviceAdmin(this))) {
            CustomBackKeyActivity.devicePolicyManager(this).lockNow();
        }
        lastPressTime = pressTime;
        return true;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {}

    @Override
    public void onInterrupt() {}
}

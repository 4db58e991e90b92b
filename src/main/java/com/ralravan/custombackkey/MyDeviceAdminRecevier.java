/*
 * Subclasses DeviceAdminReceiver without overrides, so every admin callback keeps the inherited
 * default behavior.
 */
package com.ralravan.custombackkey;

import android.app.admin.DeviceAdminReceiver;

public class MyDeviceAdminRecevier extends DeviceAdminReceiver {
}

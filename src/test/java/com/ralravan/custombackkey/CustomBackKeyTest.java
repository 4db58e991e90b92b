/*
 * Robolectric tests that drive the settings screen and the service together through the shared
 * "settings" preferences. They check that the screen restores saved values and the accessibility
 * switch state, that each radio button and the seek bar save the expected values, and that the
 * service performs exactly one back action for a given press timeline.
 */
package com.ralravan.custombackkey;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.view.*;
import android.widget.*;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomBackKeyTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Same preferences file the activity and service use, so edits here are seen by both.
     */
    SharedPreferences settings = CustomBackKeyActivity.settings(app);

    CustomBackKeyActivity open() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume, so onResume has already read the accessibility
        // setting.
        return Robolectric.buildActivity(CustomBackKeyActivity.class, launch).setup().get();
    }

    @Test
    public void start() throws Exception {
        settings.edit().putInt("mode", 4).putInt("space", 250).apply();
        // Any entry starting with the package name plus "/" makes onResume report the service as
        // on.
        android.provider.Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services", app.getPackageName() + "/x");
        CustomBackKeyActivity activity = open();
        activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
        activity.getWindow().getDecorView().getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
        // Space 250 is shown plus 100, as 350.
        assertEquals("双击间隔：350 毫秒", CustomBackKeyActivity.spaceText(activity).getText());
        View accessibility = activity.findViewById(R.id.sw_accessibility);
        assertTrue(((Checkable) accessibility).isChecked());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Clicking unchecks the switch, which now differs from the flag, so the settings screen is
        // started.
        accessibility.performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theScreenSavesWhatIsPicked() {
        CustomBackKeyActivity activity = open();
        int[] buttons = {R.id.rb_double, R.id.rb_backSpace, R.id.rb_showNotify, R.id.rb_single}, codes = {2, 3, 4, 1};
        for (int i = 0; i < 4; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(codes[i], settings.getInt("mode", 0));
            // A freshly opened activity must restore the just-saved mode as the checked button.
            assertTrue(((Checkable) open().findViewById(buttons[i])).isChecked());
        }
        activity.findViewById(R.id.rb_lockScreen).performClick();
        // Admin is not active yet, so checkLock asks for it with request code 1 instead of saving.
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        shadowOf(CustomBackKeyActivity.devicePolicyManager(activity)).setActiveAdmin(CustomBackKeyActivity.deviceAdmin(activity));
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(10, settings.getInt("mode", 0));

        SeekBar bar = activity.findViewById(R.id.sb_space);
        bar.setProgress(400);
        // setProgress only fires onProgressChanged, so the drag end is called directly to save 400
        // and show 500.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(400, settings.getInt("space", 0));
        assertEquals("双击间隔：500 毫秒", CustomBackKeyActivity.spaceText(activity).getText());
    }

    @Test
    public void unlockingShowsTheToast() {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Idling the main looper lets the queued broadcast be delivered before the latest toast is
        // read.
        shadowOf(app.getMainLooper()).idle();
        assertEquals("屏幕已解锁", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBackKeyActsInTheSavedMode() {
        CustomBackKeyAccessibilityService service = Robolectric.setupService(CustomBackKeyAccessibilityService.class);
        // Keys other than back are not consumed.
        assertFalse(service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)));
        settings.edit().putInt("mode", 2).putInt("space", 200).apply();
        service.onServiceConnected();
        // With a window of 300 ms, only the presses at 301 and 601 (300 apart) pair; 901 follows
        // the reset and does nothing, leaving one back action, code 1.
        for (int time : new int[] {0, 301, 601, 901}) {
            service.onKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        }
        assertEquals(List.of(1), shadowOf(service).getGlobalActionsPerformed());
    }
}

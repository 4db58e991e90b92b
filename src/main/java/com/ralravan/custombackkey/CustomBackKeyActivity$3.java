package com.ralravan.custombackkey;

import android.content.res.Resources;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

public class CustomBackKeyActivity$3 implements SeekBar.OnSeekBarChangeListener {
    public static final long serialVersionUID = 0L;

    private final CustomBackKeyActivity activity;

    /**
     * Creates a new instance of {@code CustomBackKeyActivity$3}.
     */
    public CustomBackKeyActivity$3(CustomBackKeyActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * The label shows the bar value plus 100, for example progress 250 reads as 350.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int progress1 = seekBar.getProgress();
        Resources resources = activity.getResources();
        String timespace = String.format(resources.getString(R.string.double_times), progress1 + 100);
        TextView textView = CustomBackKeyActivity.access$400(activity);
        textView.setText(timespace);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Saves the value only when the drag ends, not on every progress tick.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            int progress = seekBar.getProgress();
            CustomBackKeyActivity.access$500(activity, progress);

            // Sets the static DOUBLE_BACK_SPACE field so the accessibility service reads the new
            // interval without reloading.
            CustomBackKeyAccessibilityService.DOUBLE_BACK_SPACE = progress;
            Resources resources = activity.getResources();
            String timespace = String.format(resources.getString(R.string.double_times),
                    CustomBackKeyAccessibilityService.DOUBLE_BACK_SPACE + 100);

            TextView textView = CustomBackKeyActivity.access$400(activity);
            textView.setText(timespace);
            // Key code 3 is HOME
            String keyCommand = "input keyevent 3";
            Runtime runtime = Runtime.getRuntime();
            // Runs a shell input command; if it cannot start, the IOException is only printed and
            // the saved value is kept.
            runtime.exec(keyCommand);
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        }
    }
}

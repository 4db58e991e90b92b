package com.ralravan.custombackkey;

import android.widget.CompoundButton;

/**
 * Reacts to the accessibility toggle; only acts when the new checked state differs from the
 * activity's current isAccessibilityServiceOn flag.
 */
public class CustomBackKeyActivity$1 implements CompoundButton.OnCheckedChangeListener {
    public static final long serialVersionUID = 0L;

    private final CustomBackKeyActivity activity;

    /**
     * Creates a new instance of {@code CustomBackKeyActivity$1}.
     */
    public CustomBackKeyActivity$1(CustomBackKeyActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When the switch differs from isAccessibilityServiceOn, hands off to the activity through
        // access$000.
        if (isChecked != activity.isAccessibilityServiceOn) {
            CustomBackKeyActivity.access$000(activity);
        }
    }
}

package app.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;

import uz.anadris.inventory.MainActivity;

/**
 * Sizes for this screen, and the activity's private SharedPreferences.
 */
public final class Dimensions {
    public final MainActivity activity;

    public Dimensions(MainActivity activity) {
        this.activity = activity;
    }

    /** n density-independent pixels in pixels for this screen's density. */
    public Number dp(int n) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, n, activity.getResources().getDisplayMetrics());
    }

    public SharedPreferences preferences() {
        return activity.getPreferences(Context.MODE_PRIVATE);
    }
}

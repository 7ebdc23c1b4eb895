package app.web;

import android.util.TypedValue;

import uz.anadris.inventory.MainActivity;

/**
 * Sizes for this screen.
 */
public final class Dimensions {
    public final MainActivity activity;

    public Dimensions(MainActivity activity) {
        this.activity = activity;
    }

    /** n density-independent pixels in pixels for this screen's density. */
    public int dp(int n) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, n, activity.getResources().getDisplayMetrics());
    }
}

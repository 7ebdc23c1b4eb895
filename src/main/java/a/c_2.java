package a;

import app.web.Dimensions;

/**
 * Holds the activity's SharedPreferences. It is created before the activity has a Context, so
 * the preferences are opened on the first a() and kept for every later call.
 */
public final class c_2 {
    public final Dimensions dimensions;
    private Object value;

    public c_2(Dimensions dimensions) {
        this.dimensions = dimensions;
    }

    public Object a() {
        if (value == null) {
            value = dimensions.preferences();
        }
        return value;
    }
}

/*
 * Exposes three calls to the page's JavaScript: a fixed version string, the activity's current
 * server URL, and a switch back to the pairing screen.
 */
package app.web;

import android.webkit.JavascriptInterface;

import uz.anadris.inventory.MainActivity;

/**
 * Мост JS <-> Android.
 * Методы вызываются из WebView-JavaScript через addJavascriptInterface.
 */
public final class JsBridge {
    public final MainActivity activity;

    public JsBridge(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String version() { return "1.4"; }

    @JavascriptInterface
    public String server() { return activity.serverUrl; }

    /** Вернуться на экран ввода адреса. */
    @JavascriptInterface
    public void changeServer() {
        // JavaScript interface calls arrive off the UI thread, so the screen change is posted to
        // it.
        activity.runOnUiThread(() -> MainActivity.showPairing(activity));
    }
}

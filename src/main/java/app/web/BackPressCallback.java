package app.web;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import uz.anadris.inventory.MainActivity;

/**
 * Receives the answer of window.invBack(): "true" when the page handled Back itself. Otherwise
 * the WebView goes back in its history, and with no history the activity finishes.
 */
public final class BackPressCallback implements ValueCallback<String> {
    public final MainActivity activity;

    public BackPressCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(String handled) {
        if ("true".equals(handled)) return;
        WebView webView = activity.webView;
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }
}

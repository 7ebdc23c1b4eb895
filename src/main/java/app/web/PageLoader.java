package app.web;

import uz.anadris.inventory.MainActivity;

/**
 * Shows a page built by the app (the error page) in the activity's WebView. Its links still go
 * through ErrorAwareWebViewClient.shouldOverrideUrlLoading.
 */
public final class PageLoader implements Runnable {
    public final MainActivity activity;
    public final String html;

    public PageLoader(MainActivity activity, String html) {
        this.activity = activity;
        this.html = html;
    }

    @Override
    public void run() {
        activity.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}

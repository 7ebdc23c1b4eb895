/*
 * Robolectric tests of the activity's WebView callbacks. Main-frame load errors replace the page
 * with an app-built error page, and links are split into register pages, the connect link and
 * outside URLs. Camera requests go through the runtime permission flow, and downloads are queued
 * with DownloadManager. Each test launches via Start.launch and drives the installed clients
 * directly, idling the main looper where work is posted.
 */
package uz.anadris.inventory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class PageTest {
    /**
     * A minimal WebResourceRequest stub: only the URL and main-frame flag vary, and every request
     * is a user-gestured GET with no headers.
     */
    static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** A page's permission request that remembers how it was answered. */
    static final class Asked extends PermissionRequest {
        /**
         * granted stays null and denied stays false until the client answers, so each assertion
         * can tell which way, if any, the request went.
         */
        final String[] resources;
        String[] granted;
        boolean denied;

        Asked(String... resources) { this.resources = resources; }
        public Uri getOrigin() { return Uri.parse("https://kassa.example:8443"); }
        public String[] getResources() { return resources; }
        public void grant(String[] resources) { granted = resources; }
        public void deny() { denied = true; }
    }

    @Test
    public void mainFrameErrorsShowTheErrorPage() throws Exception {
        MainActivity app = Start.launch();
        WebViewClient client = shadowOf(app.webView).getWebViewClient();
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "refused"; }
        };
        // A failed subresource, not in the main frame, must not replace the page, so nothing is
        // loaded with loadDataWithBaseURL.
        client.onReceivedError(app.webView, request("https://kassa.example:8443/logo.png", false), error);
        // Idling the main looper runs whatever the client posted before the load is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app.webView).getLastLoadDataWithBaseURL());

        client.onReceivedError(app.webView, request("https://kassa.example:8443/inv", true), error);
        shadowOf(Looper.getMainLooper()).idle();
        String html = shadowOf(app.webView).getLastLoadDataWithBaseURL().data;
        assertEquals("text/html", shadowOf(app.webView).getLastLoadDataWithBaseURL().mimeType);
        assertTrue(html.startsWith("<!DOCTYPE html>"));
        assertTrue(html.contains("<h1>Нет связи с кассой</h1>"));
        // The page names the current server, here the launch address without /inv, and offers the
        // connect link that reopens pairing.
        assertTrue(html.contains("Касса: https://kassa.example:8443</div>"));
        assertTrue(html.contains("href=\"app://connect\""));

        // Characters with HTML meaning in the server address must come out escaped: & as &amp;, <
        // as &lt; and > as &gt;.
        app.serverUrl = "https://kassa.example/?a=1&b=<2>";
        client.onReceivedHttpError(app.webView, request("https://kassa.example/inv", true),
            new WebResourceResponse("text/html", "UTF-8", 404, "Not Found", null, null));
        shadowOf(Looper.getMainLooper()).idle();
        html = shadowOf(app.webView).getLastLoadDataWithBaseURL().data;
        // An HTTP error page has its own heading and reports the status code, here 404.
        assertTrue(html.contains("<h1>Касса не открыла приложение</h1>"));
        assertTrue(html.contains("Ответ сервера: 404."));
        assertTrue(html.contains("Касса: https://kassa.example/?a=1&amp;b=&lt;2&gt;</div>"));
    }

    @Test
    public void linksStayOnTheRegisterOpenPairingOrLeave() throws Exception {
        MainActivity app = Start.launch();
        WebViewClient client = shadowOf(app.webView).getWebViewClient();
        // false lets the WebView load a URL on the register's host itself, even with http and no
        // port where the launch address has https and a port.
        assertFalse(client.shouldOverrideUrlLoading(app.webView, request("http://kassa.example/inv/count", true)));
        // The connect link is consumed and opens the pairing form instead of loading anything.
        assertTrue(client.shouldOverrideUrlLoading(app.webView, request("app://connect", true)));
        assertEquals(View.VISIBLE, app.pairingLayout.getVisibility());
        // Another host is handed to the system as an ACTION_VIEW intent and kept out of the
        // WebView.
        assertTrue(client.shouldOverrideUrlLoading(app.webView, request("https://help.example/inv", true)));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://help.example/inv", opened.getDataString());
    }

    @Test
    public void cameraIsAskedForGrantedOnlyForVideoAndOtherwiseDenied() throws Exception {
        MainActivity app = Start.launch();
        // Video plus audio still counts as a camera request; without CAMERA it is parked and
        // requested under code 41.
        Asked scan = new Asked(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        shadowOf(app.webView).getWebChromeClient().onPermissionRequest(scan);
        assertEquals(41, shadowOf(app).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(app).getLastRequestedPermission().requestedPermissions);
        // Result 0 is PERMISSION_GRANTED, so the parked request gets video capture only, not the
        // audio it also asked for.
        app.onRequestPermissionsResult(41, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, scan.granted);
        // A repeated result for the same code must not touch the already answered request, which
        // stays granted and not denied.
        app.onRequestPermissionsResult(41, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertFalse(scan.denied);

        Asked refused = new Asked(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        shadowOf(app.webView).getWebChromeClient().onPermissionRequest(refused);
        // Empty result arrays, which Android sends when the request is interrupted, count as
        // refusal and deny the parked request.
        app.onRequestPermissionsResult(41, new String[0], new int[0]);
        assertTrue(refused.denied);

        // A request without video capture is denied at once, with no permission prompt.
        Asked microphone = new Asked(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        shadowOf(app.webView).getWebChromeClient().onPermissionRequest(microphone);
        assertTrue(microphone.denied);

        // Once CAMERA is held, video is granted directly and nothing is parked, so
        // pendingPermission stays null.
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Asked again = new Asked(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        shadowOf(app.webView).getWebChromeClient().onPermissionRequest(again);
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, again.granted);
        assertNull(app.pendingPermission);
    }

    @Test
    public void downloadsGoToTheDownloadManagerWithCookieAndUserAgent() throws Exception {
        MainActivity app = Start.launch();
        String csv = "https://kassa.example:8443/inv/export?id=7";
        String pdf = "https://kassa.example:8443/inv/sheet.pdf";
        // The session cookie set here must come back as the queued request's Cookie header.
        CookieManager.getInstance().setCookie(csv, "sid=42");
        // The file name comes from Content-Disposition (count.csv); for the PDF, which has none,
        // it comes from the URL's last segment (sheet.pdf).
        shadowOf(app.webView).getDownloadListener().onDownloadStart(csv, "UA/1", "attachment; filename=\"count.csv\"", "text/csv", 10);
        shadowOf(app.webView).getDownloadListener().onDownloadStart(pdf, "UA/1", null, "application/pdf", 20);
        // The blob: URL is dropped rather than queued, which is why only two requests are counted
        // below.
        shadowOf(app.webView).getDownloadListener().onDownloadStart("blob:https://kassa.example:8443/1", "UA/1", null, "text/csv", 1);

        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(2, manager.getRequestCount());
        ShadowDownloadManager.ShadowRequest first = shadowOf(manager.getRequest(0));
        assertEquals(csv, first.getUri().toString());
        assertTrue(first.getRequestHeaders().contains(Pair.create("Cookie", "sid=42")));
        assertTrue(first.getRequestHeaders().contains(Pair.create("User-Agent", "UA/1")));
        assertEquals("text/csv", first.getMimeType());
        assertEquals("count.csv", first.getTitle());
        // The destination is the public Downloads directory, under the guessed file name.
        assertTrue(first.getDestination().getPath().endsWith("/Download/count.csv"));
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, first.getNotificationVisibility());
        ShadowDownloadManager.ShadowRequest second = shadowOf(manager.getRequest(1));
        assertEquals("application/pdf", second.getMimeType());
        assertEquals("sheet.pdf", second.getTitle());
    }
}

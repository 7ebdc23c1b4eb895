/*
 * Robolectric tests of the activity's startup, pairing form, address normalization and Back
 * handling. Each test launches through Start.launch and checks what the WebView last loaded and
 * whether the pairing layout shows. Settings saved in a test persist across its launches, so a
 * later Start.launch sees the address saved earlier.
 */
package uz.anadris.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import app.web.JsBridge;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startOpensTheBuiltInAddressThenTheSavedOne() throws Exception {
        MainActivity app = Start.launch();
        assertEquals("https://kassa.example:8443/inv", shadowOf(app.webView).getLastLoadedUrl());
        assertEquals(View.GONE, app.pairingLayout.getVisibility());
        TextView label = (TextView) app.pairingLayout.getChildAt(app.pairingLayout.getChildCount() - 1);
        assertEquals("Приложение «Инвентаризация» 1.4", label.getText().toString());

        // commit() writes synchronously, so the relaunch on the next line already reads this
        // address, and /inv is appended to it.
        app.settings.getValue().edit().putString("server", "http://kassa.lan:8080").commit();
        assertEquals("http://kassa.lan:8080/inv", shadowOf(Start.launch().webView).getLastLoadedUrl());
    }

    @Test
    public void pairingFormConnectsCancelsAndRejectsABlankAddress() throws Exception {
        MainActivity app = Start.launch();
        JsBridge bridge = (JsBridge) shadowOf(app.webView).getJavascriptInterface("AnadrisApp");
        // Child index 5 is taken as the Connect button, so reordering the form's children breaks
        // this lookup.
        View connect = app.pairingLayout.getChildAt(5);

        bridge.changeServer();
        assertEquals(View.VISIBLE, app.pairingLayout.getVisibility());
        // Surrounding spaces and the trailing slash go, https is added, and the stored server
        // loses the /inv suffix, which the loaded inventory URL adds back.
        app.addressInput.setText(" kassa.local:8443/inv/ ");
        connect.performClick();
        assertEquals("https://kassa.local:8443/inv", shadowOf(app.webView).getLastLoadedUrl());
        assertEquals(View.GONE, app.pairingLayout.getVisibility());
        assertEquals("https://kassa.local:8443", bridge.server());
        assertEquals("https://kassa.local:8443/inv", shadowOf(Start.launch().webView).getLastLoadedUrl());

        bridge.changeServer();
        // The explicit http scheme is kept, but /pos is dropped, so the relaunch opens the host's
        // /inv page.
        app.addressInput.setText("http://kassa2.local/pos");
        connect.performClick();
        assertEquals("http://kassa2.local/inv", shadowOf(Start.launch().webView).getLastLoadedUrl());

        bridge.changeServer();
        // A blank address keeps the form open with a status message and leaves serverUrl and the
        // loaded page unchanged.
        app.addressInput.setText("   ");
        connect.performClick();
        assertFalse(app.pairingStatus.getText().toString().isEmpty());
        assertEquals(View.VISIBLE, app.pairingLayout.getVisibility());
        assertEquals("http://kassa2.local", app.serverUrl);
        assertEquals("http://kassa2.local/inv", shadowOf(app.webView).getLastLoadedUrl());

        app.pairingCancel.performClick();
        assertEquals(View.GONE, app.pairingLayout.getVisibility());
    }

    @Test
    public void normalizeServerUrlTrimsAddsTheSchemeAndDropsPageSuffixes() {
        // Whitespace here includes the no-break space U+00A0, which String.trim alone does not
        // remove.
        assertEquals("", MainActivity.normalizeServerUrl(" \u00a0\t"));
        assertEquals("https://kassa", MainActivity.normalizeServerUrl("\u00a0 kassa// \n"));
        assertEquals("http://kassa:80", MainActivity.normalizeServerUrl("http://kassa:80/"));
        assertEquals("https://kassa", MainActivity.normalizeServerUrl("kassa/fin/"));
        // Order matters: a trailing /login/inv is removed whole, but for /inv/login only /login
        // goes and /inv stays as the path.
        assertEquals("https://kassa", MainActivity.normalizeServerUrl("kassa/login/inv"));
        assertEquals("https://kassa/inv", MainActivity.normalizeServerUrl("kassa/inv/login"));
        assertEquals("https://kassa/app", MainActivity.normalizeServerUrl("kassa/app"));
    }

    @Test
    public void backAsksThePageThenHistoryThenLeaves() throws Exception {
        MainActivity app = Start.launch();
        ShadowWebView web = shadowOf(app.webView);
        // Two entries give one step back: the first "false" uses it, and the next "false" finds no
        // history and finishes the activity.
        web.pushEntryToHistory("https://kassa.example:8443/inv");
        web.pushEntryToHistory("https://kassa.example:8443/inv#count");
        app.onBackPressed();
        assertTrue(web.getLastEvaluatedJavascript().contains("window.invBack()"));
        ValueCallback<String> answer = web.getLastEvaluatedJavascriptCallback();
        answer.onReceiveValue("true");
        assertEquals(0, web.getGoBackInvocations());
        answer.onReceiveValue("false");
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(app.isFinishing());
        answer.onReceiveValue("false");
        assertTrue(app.isFinishing());

        // With the form open, Back only hides it while a server is set; with serverUrl empty, the
        // task moves to the background instead.
        MainActivity.showPairing(app);
        app.onBackPressed();
        assertEquals(View.GONE, app.pairingLayout.getVisibility());
        app.serverUrl = "";
        MainActivity.showPairing(app);
        app.onBackPressed();
        assertTrue(shadowOf(app).isTaskMovedToBack());
    }
}

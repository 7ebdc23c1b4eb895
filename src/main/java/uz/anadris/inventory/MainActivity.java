/*
 * Hosts a web-based inventory screen inside a WebView and lets the user enter or change the server
 * address it loads from. onCreate reads the saved address, builds a full-screen WebView with a
 * hidden native pairing overlay stacked above it, wires the WebView's clients and bridge, and then
 * either restores saved WebView state or loads serverUrl + "/inv". serverUrl is the shared state:
 * getInventoryUrl, showErrorPage, showPairing and onBackPressed all read it. Most view fields stay
 * null until onCreate runs, and every accessor throws through Kotlin's Intrinsics when it finds
 * one null, so the lifecycle methods rely on onCreate having completed first.
 */
package uz.anadris.inventory;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.web.BackPressCallback;
import app.web.ButtonClickListener;
import app.web.ChromeClient;
import app.web.Dimensions;
import app.web.DownloadHandler;
import app.web.ErrorAwareWebViewClient;
import app.web.JsBridge;
import app.web.PageLoader;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Every lifecycle override dereferences webView, so it assumes onCreate finished. A null field
 * ends in UninitializedPropertyAccessException, not a NullPointerException.
 */
public final class MainActivity extends Activity {
    /**
     * Base address with no trailing slash and no "/inv" suffix. The empty string means no address
     * is set, which onBackPressed and showPairing check through length() > 0.
     */
    public String serverUrl = "";
    // Supplies the SharedPreferences that hold the saved server address
    public final Lazy<SharedPreferences> settings = LazyKt.lazy(() -> getPreferences(MODE_PRIVATE));

    /**
     * Null until onCreate assigns it. Read by the static helpers through the activity reference.
     */
    public WebView webView;

    public FrameLayout root;
    /**
     * Overlay shown by showPairing and hidden with GONE (8). It lives in root above webView.
     */
    public LinearLayout pairingLayout;

    public EditText addressInput;
    public TextView pairingStatus;
    public Button pairingCancel;

    /**
     * Page permission request waiting for the runtime permission answer under request code 41. It
     * is cleared as soon as that answer arrives.
     */
    public PermissionRequest pendingPermission;

    /**
     * Order matters here. The views are built and setContentView is called before the WebView
     * settings, clients and bridge are attached, and the first page load comes last so it already
     * uses them.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WebView.setWebContentsDebuggingEnabled(false);
        // The address is kept under the key "server".
        SharedPreferences p = settings.getValue();
        // A null default tells "never saved" apart from a saved empty string. Only the missing
        // case falls back to the normalized built-in address. A stored value is used exactly as
        // saved.
        String server = p.getString("server", null);
        if (server == null) {
            server = normalizeServerUrl("https://kassa.example:8443");
        }
        serverUrl = server;
        root = new FrameLayout(this);
        WebView webView2 = new WebView(this);
        webView = webView2;
        // Same background color as the overlay and the error page body, so switching between them
        // does not flash.
        webView2.setBackgroundColor(Color.parseColor("#EEEDE8"));
        FrameLayout frameLayout = root;
        WebView webView3 = webView;
        if (webView3 != null) {
            // Added first so that the pairing overlay, added later to the same FrameLayout, is
            // drawn on top of it. Both use MATCH_PARENT (-1) in each direction.
            frameLayout.addView(webView3, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Dimensions dimensions = new Dimensions(this);
            LinearLayout l = new LinearLayout(this);
            // The form stacks top to bottom, centered in height.
            l.setOrientation(LinearLayout.VERTICAL);
            l.setGravity(Gravity.CENTER_VERTICAL);
            l.setBackgroundColor(Color.parseColor("#EEEDE8"));
            l.setPadding(dimensions.dp(24), dimensions.dp(24), dimensions.dp(24), dimensions.dp(24));
            // A clickable overlay consumes touches, so taps on empty overlay areas do not reach
            // the WebView underneath.
            l.setClickable(true);
            TextView brand = new TextView(this);
            brand.setText("NORVEL");
            brand.setTextColor(Color.parseColor("#4D4A44"));
            brand.setTextSize(13.0f);
            brand.setLetterSpacing(0.14f);
            brand.setTypeface(Typeface.DEFAULT_BOLD);
            TextView title = new TextView(this);
            title.setText("Подключение к кассе");
            title.setTextColor(Color.parseColor("#141414"));
            title.setTextSize(22.0f);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setPadding(0, dimensions.dp(18), 0, dimensions.dp(6));
            TextView description = new TextView(this);
            description.setText("Адрес кассы Norvel POS - как в бэк-офисе: Настройки → «Инвентаризация с телефона». Пересчёт с этого телефона будет попадать в документы этой кассы.");
            description.setTextColor(Color.parseColor("#6B6861"));
            description.setTextSize(14.0f);
            description.setPadding(0, 0, 0, dimensions.dp(18));
            EditText input = new EditText(this);
            input.setHint("https://адрес-кассы:порт");
            // A URL-oriented keyboard.
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            input.setSingleLine(true);
            input.setTextSize(16.0f);
            input.setTextColor(Color.parseColor("#141414"));
            input.setHintTextColor(Color.parseColor("#9A978F"));
            input.setPadding(dimensions.dp(14), dimensions.dp(14), dimensions.dp(14), dimensions.dp(14));
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.WHITE);
            gradientDrawable.setCornerRadius(dimensions.dp(12));
            gradientDrawable.setStroke(dimensions.dp(1), Color.parseColor("#DCD9CF"));
            input.setBackground(gradientDrawable);
            addressInput = input;
            TextView status = new TextView(this);
            // Red text: this view shows pairing errors and starts empty.
            status.setTextColor(Color.parseColor("#D03B3B"));
            status.setTextSize(13.0f);
            status.setPadding(0, dimensions.dp(10), 0, dimensions.dp(10));
            pairingStatus = status;
            Button btn = new Button(this);
            btn.setText("Подключить");
            btn.setAllCaps(false);
            btn.setTextSize(16.0f);
            btn.setTypeface(Typeface.DEFAULT_BOLD);
            btn.setTextColor(Color.WHITE);
            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setColor(Color.parseColor("#1A1A19"));
            gradientDrawable2.setCornerRadius(dimensions.dp(13));
            btn.setBackground(gradientDrawable2);
            btn.setPadding(dimensions.dp(16), dimensions.dp(14), dimensions.dp(16), dimensions.dp(14));
            btn.setOnClickListener(new ButtonClickListener(this, 0));
            Button btnCancel = new Button(this);
            btnCancel.setText("Отмена");
            btnCancel.setAllCaps(false);
            btnCancel.setTextSize(15.0f);
            btnCancel.setTextColor(Color.parseColor("#141414"));
            GradientDrawable gradientDrawable3 = new GradientDrawable();
            gradientDrawable3.setColor(Color.WHITE);
            gradientDrawable3.setCornerRadius(dimensions.dp(13));
            gradientDrawable3.setStroke(dimensions.dp(1), Color.parseColor("#DCD9CF"));
            btnCancel.setBackground(gradientDrawable3);
            btnCancel.setPadding(dimensions.dp(16), dimensions.dp(14), dimensions.dp(16), dimensions.dp(14));
            btnCancel.setOnClickListener(new ButtonClickListener(this, 1));
            pairingCancel = btnCancel;
            TextView versionLabel = new TextView(this);
            // checkNotNullExpressionValue throws if getString returned null. The label shows the
            // app name followed by a fixed version number.
            String string = getString(R.string.app_name);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            versionLabel.setText("Приложение «" + string + "» 1.4");
            versionLabel.setTextColor(Color.parseColor("#9A978F"));
            versionLabel.setTextSize(12.0f);
            versionLabel.setPadding(0, dimensions.dp(22), 0, 0);
            // Full width, wrap-content height (-1, -2). The second params object differs only by
            // an 8-unit top margin and is used just for the cancel button.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams paramsBut = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsBut.topMargin = dimensions.dp(8);
            l.addView(brand, params);
            l.addView(title, params);
            l.addView(description, params);
            EditText editText = addressInput;
            if (editText != null) {
                l.addView(editText, params);
                TextView textView = pairingStatus;
                if (textView != null) {
                    l.addView(textView, params);
                    l.addView(btn, params);
                    Button button = pairingCancel;
                    if (button != null) {
                        l.addView(button, paramsBut);
                        l.addView(versionLabel, params);
                        pairingLayout = l;
                        // The overlay starts hidden (GONE), and only showPairing makes it VISIBLE.
                        l.setVisibility(View.GONE);
                        FrameLayout frameLayout2 = root;
                        LinearLayout linearLayout = pairingLayout;
                        if (linearLayout != null) {
                            frameLayout2.addView(linearLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            FrameLayout frameLayout3 = root;
                            if (frameLayout3 != null) {
                                setContentView(frameLayout3);
                                WebView webView4 = webView;
                                if (webView4 != null) {
                                    WebSettings s = webView4.getSettings();
                                    // JavaScript and DOM storage are needed by the page. Media may
                                    // start without a tap, and text zoom is fixed at 100% so the
                                    // system font scale does not resize the page.
                                    s.setJavaScriptEnabled(true);
                                    s.setDomStorageEnabled(true);
                                    s.setMediaPlaybackRequiresUserGesture(false);
                                    s.setTextZoom(100);
                                    s.setSupportZoom(false);
                                    // Appends an app marker to the WebView's default user agent,
                                    // so requests from this app can be told apart by their
                                    // User-Agent header.
                                    s.setUserAgentString(s.getUserAgentString() + " AnadrisInventory/1.4");
                                    // Cookies are accepted here, and onPause flushes them to
                                    // persistent storage.
                                    CookieManager.getInstance().setAcceptCookie(true);
                                    WebView webView5 = webView;
                                    if (webView5 != null) {
                                        webView5.setWebViewClient(new ErrorAwareWebViewClient(this));
                                        WebView webView6 = webView;
                                        if (webView6 != null) {
                                            webView6.setWebChromeClient(new ChromeClient(this));
                                            WebView webView7 = webView;
                                            if (webView7 != null) {
                                                // Page scripts reach the JsBridge object as
                                                // window.AnadrisApp.
                                                webView7.addJavascriptInterface(new JsBridge(this), "AnadrisApp");
                                                WebView webView8 = webView;
                                                if (webView8 != null) {
                                                    webView8.setDownloadListener(new DownloadHandler(this));
                                                    // With no saved bundle, or when restoreState returns
                                                    // null because it could not restore, the inventory
                                                    // page is loaded fresh. After a successful restore
                                                    // nothing is loaded, so the restored history and
                                                    // current page are kept.
                                                    if (bundle == null || webView.restoreState(bundle) == null) {
                                                        WebView webView9 = webView;
                                                        if (webView9 != null) {
                                                            webView9.loadUrl(getInventoryUrl());
                                                            return;
                                                        }
                                                        Intrinsics.throwUninitializedPropertyAccessException("web");
                                                        throw null;
                                                    }
                                                    return;
                                                }
                                                Intrinsics.throwUninitializedPropertyAccessException("web");
                                                throw null;
                                            }
                                            Intrinsics.throwUninitializedPropertyAccessException("web");
                                            throw null;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("web");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("web");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("web");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("root");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("pairing");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("pairingCancel");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("pairingStatus");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("addressInput");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("web");
        throw null;
    }

    /**
     * Resumes the WebView's timers and media after the activity resumes.
     */
    @Override
    public final void onResume() {
        super.onResume();
        WebView webView2 = webView;
        if (webView2 != null) {
            webView2.onResume();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("web");
            throw null;
        }
    }

    /**
     * The WebView is paused and cookies are flushed before super.onPause, so session cookies
     * written during use reach storage even if the process is later killed.
     */
    @Override
    public final void onPause() {
        WebView webView2 = webView;
        if (webView2 != null) {
            webView2.onPause();
            CookieManager.getInstance().flush();
            super.onPause();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("web");
        throw null;
    }

    /**
     * Three cases. A visible overlay with a known address is simply hidden. A visible overlay with
     * no address sends the task to the background instead of finishing, so the user is not dropped
     * onto a blank page. With no overlay, the page gets the first chance to handle Back.
     */
    @Override
    public final void onBackPressed() {
        LinearLayout linearLayout = pairingLayout;
        if (linearLayout != null) {
            if (linearLayout.getVisibility() == View.VISIBLE) {
                if (serverUrl.length() > 0) {
                    LinearLayout linearLayout2 = pairingLayout;
                    if (linearLayout2 != null) {
                        linearLayout2.setVisibility(View.GONE);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("pairing");
                    throw null;
                }
                // moveTaskToBack(true) moves the whole task behind other apps whether or not this
                // is its root activity, and the activity is not destroyed.
                moveTaskToBack(true);
                return;
            }
            WebView webView2 = webView;
            if (webView2 != null) {
                // The script returns true only when window.invBack exists and returns a truthy
                // value. A missing function or an exception gives false. BackPressCallback
                // receives that result as a string.
                webView2.evaluateJavascript("(function(){try{return !!(window.invBack&&window.invBack())}catch(e){return false}})()", new BackPressCallback(this));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("web");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("pairing");
            throw null;
        }
    }

    /**
     * The WebView is detached from its parent before destroy(), so it is no longer in the view
     * tree when it is torn down. super.onDestroy runs last.
     */
    @Override
    public final void onDestroy() {
        WebView webView2 = webView;
        if (webView2 != null) {
            ViewParent parent = webView2.getParent();
            ViewGroup it = null;
            if (parent instanceof ViewGroup) {
                it = (ViewGroup) parent;
            }
            if (it != null) {
                WebView webView3 = webView;
                if (webView3 != null) {
                    it.removeView(webView3);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
            }
            WebView webView4 = webView;
            if (webView4 != null) {
                webView4.destroy();
                super.onDestroy();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("web");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("web");
        throw null;
    }

    /**
     * The WebView's back/forward history goes into the same bundle that onCreate passes to
     * restoreState.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        WebView webView2 = webView;
        if (webView2 != null) {
            webView2.saveState(outState);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("web");
            throw null;
        }
    }

    /**
     * Always the base address plus "/inv". It adds no slash, so serverUrl must not end with one,
     * which normalizeServerUrl ensures.
     */
    public final String getInventoryUrl() {
        return serverUrl + "/inv";
    }

    public static final void showErrorPage(MainActivity activity, String title, String msg) {
        String url = activity.getInventoryUrl();
        String template = "\n            <!DOCTYPE html><html lang=\"ru\"><head><meta charset=\"UTF-8\">\n            <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n            <style>\n              body{margin:0;min-height:100vh;display:flex;flex-direction:column;justify-content:center;padding:28px;\n                box-sizing:border-box;background:#EEEDE8;color:#141414;font-family:sans-serif;font-size:16px;line-height:1.5}\n              .b{font-weight:700;letter-spacing:.14em;font-size:14px;color:#4d4a44;margin-bottom:22px}\n              h1{font-size:20px;margin:0 0 8px}\n              p{color:#6b6861;margin:0 0 22px}\n              .s{font-size:13px;color:#9a978f;margin-top:-14px;margin-bottom:22px;word-break:break-all}\n              a{display:block;text-align:center;text-decoration:none;background:#1a1a19;color:#fff;font-weight:600;\n                border-radius:14px;padding:16px;margin-bottom:10px}\n              a.sec{background:#fff;color:#141414;border:1px solid #dcd9cf}\n            </style></head><body>\n            <div class=\"b\">NORVEL</div><h1>" + TextUtils.htmlEncode(String.valueOf(title)) + "</h1><p>" + TextUtils.htmlEncode(String.valueOf(msg)) + "</p><div class=\"s\">Касса: " + TextUtils.htmlEncode(activity.serverUrl) + "</div>\n            <a href=\"" + TextUtils.htmlEncode(url) + "\">Повторить</a>\n            <a class=\"sec\" href=\"app://connect\">Сменить адрес кассы</a>\n            </body></html>\n        ";
        // Remove the indentation shared by all non-blank lines and drop a blank first and last line
        String[] lines = template.split("\r\n|\n|\r", -1);
        int minIndent = -1;
        for (String line : lines) {
            int indent = indentOf(line);
            // Blank lines have indentOf equal to their length and so never set minIndent. Example:
            // the DOCTYPE line has 12 leading spaces and the body rule lines have more, so
            // minIndent ends at 12 and each kept line loses 12 characters.
            if (indent < line.length() && (minIndent == -1 || indent < minIndent)) {
                minIndent = indent;
            }
        }
        // When every line is blank, nothing is stripped.
        if (minIndent == -1) {
            minIndent = 0;
        }
        StringBuilder builder = new StringBuilder(template.length());
        int count = 0;
        for (int index = 0; index < lines.length; index++) {
            String line = lines[index];
            // Only a blank first or last line is dropped. Here the first line is empty, because
            // the template starts with "\n", and the last line holds only spaces. Blank lines in
            // the middle are kept as empty lines.
            if ((index == 0 || index == lines.length - 1) && indentOf(line) == line.length()) {
                continue;
            }
            // A newline goes before every kept line except the first, so the result has no leading
            // or trailing newline.
            if (++count > 1) {
                builder.append('\n');
            }
            // Math.min keeps substring in range for lines shorter than minIndent, such as inner
            // blank lines, which become empty.
            builder.append(line.substring(Math.min(minIndent, line.length())));
        }
        String html = builder.toString();
        WebView webView2 = activity.webView;
        if (webView2 != null) {
            // post queues PageLoader on the WebView's UI-thread message queue, so callers on other
            // threads can trigger the page.
            webView2.post(new PageLoader(activity, html));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("web");
            throw null;
        }
    }

    public static String normalizeServerUrl(String raw) {
        Intrinsics.checkNotNullParameter(raw, "<this>");
        int start = 0;
        int end = raw.length() - 1;
        // Trims from both ends using isBlankChar, which covers Unicode space characters such as
        // no-break space as well as ordinary whitespace. The start <= end guard stops at an
        // all-blank string.
        while (start <= end && isBlankChar(raw.charAt(start))) {
            start++;
        }
        while (end >= start && isBlankChar(raw.charAt(end))) {
            end--;
        }
        String s = raw.substring(start, end + 1);
        if (s.length() == 0) {
            return "";
        }
        if (!s.contains("://")) {
            s = "https://" + s;
        }
        String result = trimTrailingSlashes(s);
        // Each suffix is checked once, in array order, and trailing slashes are trimmed after each
        // removal. "x/login/inv" therefore becomes "x", because "/inv" goes first and "/login" is
        // checked later. "x/inv/login" becomes "x/inv", because "/inv" was already checked before
        // "/login" was removed.
        for (String suf : new String[]{"/inv", "/fin", "/pos", "/login"}) {
            if (result.endsWith(suf)) {
                result = trimTrailingSlashes(result.substring(0, result.length() - suf.length()));
            }
        }
        return result;
    }

    /**
     * Counts a character as blank if Java treats it as whitespace or as a Unicode space separator.
     */
    private static boolean isBlankChar(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    // Number of leading blank characters; the full length for a blank line
    private static int indentOf(String line) {
        int i = 0;
        while (i < line.length() && isBlankChar(line.charAt(i))) {
            i++;
        }
        return i;
    }

    private static String trimTrailingSlashes(String value) {
        int end = value.length();
        while (end > 0 && value.charAt(end - 1) == '/') {
            end--;
        }
        return value.substring(0, end);
    }

    /**
     * Fills the form from the current state before showing it. The input gets serverUrl, which may
     * be "", and the error text is cleared. The overlay is then made visible and the input takes
     * focus.
     */
    public static void showPairing(MainActivity activity) {
        EditText editText = activity.addressInput;
        if (editText != null) {
            editText.setText(activity.serverUrl);
            TextView textView = activity.pairingStatus;
            if (textView != null) {
                textView.setText("");
                Button button = activity.pairingCancel;
                if (button != null) {
                    // Cancel is shown only when there is an address to go back to. This matches
                    // onBackPressed, which also hides the overlay only when serverUrl is
                    // non-empty.
                    button.setVisibility(activity.serverUrl.length() > 0 ? View.VISIBLE : View.GONE);
                    LinearLayout linearLayout = activity.pairingLayout;
                    if (linearLayout != null) {
                        linearLayout.setVisibility(View.VISIBLE);
                        EditText editText2 = activity.addressInput;
                        if (editText2 != null) {
                            editText2.requestFocus();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("addressInput");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("pairing");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("pairingCancel");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("pairingStatus");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("addressInput");
            throw null;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        // Answer to the camera permission asked for a page's capture request
        if (requestCode == 41) {
            PermissionRequest req = pendingPermission;
            if (req != null) {
                // Cleared before answering, so a repeated or late result under code 41 finds null
                // and does nothing.
                pendingPermission = null;
                // An empty result array, as when the dialog is dismissed, or a first result other
                // than PERMISSION_GRANTED (0), denies the request.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    req.deny();
                } else {
                    // Grants only the video-capture resource, whatever else the page asked for.
                    req.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
                }
            }
        }
    }
}

package app.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Objects;

import uz.anadris.inventory.MainActivity;

public final class ErrorAwareWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public ErrorAwareWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (!request.isForMainFrame()) return; // только главная страница; картинки не трогаем
        MainActivity.showErrorPage(activity, "Нет связи с кассой",
            "Проверьте интернет на телефоне. Записи, которые не успели уйти, сохранены и отправятся сами.");
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Errors on images and other subresources leave the page as it is.
        if (!request.isForMainFrame()) return;
        MainActivity.showErrorPage(activity, "Касса не открыла приложение",
            "Ответ сервера: " + errorResponse.getStatusCode()
            + ". Возможно, на кассе ещё не выложена страница /inv или указан не тот адрес.");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        // Внутренняя ссылка смены сервера
        if ("app".equals(uri.getScheme()) && "connect".equals(uri.getHost())) {
            // Returning true stops the WebView from trying to load the app: scheme itself.
            MainActivity.showPairing(activity);
            return true;
        }
        // Наш сервер — встроенным внутри, как есть
        if (Objects.equals(uri.getHost(), Uri.parse(activity.serverUrl).getHost())) {
            // Only hosts are compared, so a different scheme or port on the same host still loads
            // inside.
            return false;
        }
        // Любые чужие ссылки — во внешний браузер
        try {
            // If no app can open the link, the exception is swallowed and the tap does nothing.
            // True is still returned, so the WebView never leaves the server.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Throwable ignored) {}
        return true;
    }
}

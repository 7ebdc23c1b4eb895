/*
 * Handles clicks on the two pairing-form buttons. Index 0 normalizes the typed address and, if the
 * result is blank, only shows a status message; otherwise it saves the address, sets
 * activity.serverUrl, hides the form and loads the inventory page. Any other index only hides the
 * form.
 */
package app.web;

import android.view.View;

import uz.anadris.inventory.MainActivity;

/**
 * Buttons of the pairing form: 0 is "Подключить", 1 is "Отмена".
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int button;

    public ButtonClickListener(MainActivity activity, int button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        if (button == 0) {
            String server = MainActivity.normalizeServerUrl(activity.addressInput.getText().toString());
            if (server.length() == 0) {
                // Ошибка формы: адрес, страница и форма остаются как были
                activity.pairingStatus.setText("Укажите адрес кассы");
                return;
            }
            // Persisting under "server" is what lets a fresh launch open the same register, as the
            // pairing-form test checks after Connect.
            activity.settings.getValue().edit().putString("server", server).apply();
            activity.serverUrl = server;
            activity.pairingLayout.setVisibility(View.GONE);
            activity.webView.loadUrl(activity.getInventoryUrl());
            return;
        }
        activity.pairingLayout.setVisibility(View.GONE);
    }
}

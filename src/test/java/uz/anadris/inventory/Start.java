/*
 * The start: Robolectric is the Android host here. It launches the manifest's launcher activity
 * as Android does and prints what the app then shows.
 */
package uz.anadris.inventory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Starts the activity that the launcher's intent for this package resolves to. */
    public static MainActivity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (MainActivity) Robolectric.buildActivity(activity, intent).setup().get();
    }

    @Test
    public void start() throws ClassNotFoundException {
        MainActivity app = launch();
        System.out.println("WebView loads: " + shadowOf(app.webView).getLastLoadedUrl());
        System.out.println("Pairing form: " + (app.pairingLayout.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
    }
}

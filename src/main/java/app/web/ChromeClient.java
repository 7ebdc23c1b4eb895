package app.web;

import android.Manifest;
import android.content.pm.PackageManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import java.util.Arrays;

import uz.anadris.inventory.MainActivity;

/**
 * Gives the page the camera (barcode scanning). Without the CAMERA permission the request waits in
 * activity.pendingPermission until onRequestPermissionsResult answers it under request code 41.
 */
public final class ChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public ChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Только камера; микрофон и прочее странице не даём
        if (!Arrays.asList(request.getResources()).contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
            request.deny();
            return;
        }
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            request.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
            return;
        }
        activity.pendingPermission = request;
        activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 41);
    }
}

/*
 * Stand-in for the phone's camera (a device), as a Robolectric shadow: Robolectric's own hands
 * every picture callback an empty array; this one hands the bytes of the JPEG the user chose with
 * the console's `camera FILE`, after the shutter, on the main thread as a phone does.
 */
package device;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    /** The JPEG the next shot hands on; none chosen gives an empty picture. */
    public static byte[] picture = new byte[0];

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        // The preview keeps running here; a phone's camera stops it after takePicture.
        byte[] bytes = picture;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (raw != null) {
                raw.onPictureTaken(null, camera);
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(bytes.clone(), camera);
            }
        });
    }
}

/*
 * Stand-in for the phone's image decoder (a device), as a Robolectric shadow: Robolectric's own
 * BitmapFactory.decodeFile closes its file through an interceptor that this JVM refuses (it
 * reaches into java.io.FileDescriptor), so every decode of a saved photo failed; this one reads
 * the file and decodes it as a phone does, and closes it plainly.
 */
package device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNativeBitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@Implements(value = BitmapFactory.class, callNativeMethodsByDefault = true)
public class BitmapFactoryStandIn extends ShadowNativeBitmapFactory {

    @Implementation
    protected static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
        try (InputStream in = new FileInputStream(pathName)) {
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            return null;
        }
    }
}

/*
 * Stand-in for the phone's package manager (a device), as a Robolectric shadow: on a phone
 * PackageManager.checkPermission answers an app's runtime permissions as they stand, granted or
 * denied; Robolectric's grants every permission to the app under test. This one answers the app's
 * own permissions as the phone holds them (the console's `permissions grant|deny`), and is
 * otherwise Robolectric's.
 */
package device;

import android.app.ApplicationPackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class PackageManagerStandIn extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected int checkPermission(String permName, String pkgName) {
        if (RuntimeEnvironment.getApplication().getPackageName().equals(pkgName)) {
            return RuntimeEnvironment.getApplication().checkSelfPermission(permName);
        }
        return super.checkPermission(permName, pkgName);
    }
}

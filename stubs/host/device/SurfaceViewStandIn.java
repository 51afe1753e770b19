/*
 * Stand-in for the phone's surface views (a device), as a Robolectric shadow: on a phone a
 * SurfaceHolder always holds its Surface object, valid or not, and the camera previews attach
 * their camera only when getSurface() is not null; Robolectric's holder answers null. This one
 * answers a Surface, and is otherwise Robolectric's.
 */
package device;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@Implements(SurfaceView.class)
public class SurfaceViewStandIn extends ShadowSurfaceView {
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    private static class Holder extends FakeSurfaceHolder {
        private final Surface surface = ReflectionHelpers.callConstructor(Surface.class);

        @Override
        public Surface getSurface() {
            return surface;
        }
    }
}

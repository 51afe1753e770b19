/*
 * Stand-in for the phone (a device): the console that starts the app the way a phone does and
 * lets a user work it by typed commands (README, "Start"). It starts the stand-in claims server
 * unless one is running, then the phone's session inside Robolectric.
 */
package device;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Console {
    public static void main(String[] args) throws Exception {
        server.ClaimsServer.startUnlessRunning();
        Result result = JUnitCore.runClasses(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

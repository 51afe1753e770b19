/*
 * Stand-in for the phone (a device): the console's session, run by Robolectric outside a test
 * run. It starts the app and answers each command line read from standard input.
 */
package device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraStandIn.class, MediaRecorderStandIn.class, SurfaceViewStandIn.class},
        qualifiers = "w640dp-h360dp-land-xhdpi")
public class Phone {
    @Test
    public void session() throws IOException {
        // The app's and Robolectric's own output goes to standard error, the console's to standard output.
        PrintStream console = System.out;
        System.setOut(System.err);
        Device device = new Device();
        console.print(device.start());
        console.print("> ");
        console.flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                console.print(device.command(line));
            }
            console.print("> ");
            console.flush();
        }
        console.println();
    }
}

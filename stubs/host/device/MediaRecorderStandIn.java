/*
 * Stand-in for the phone's video recorder (a device), as a Robolectric shadow: Robolectric's own
 * writes no file; this one writes the video file the user chose with the console's `video FILE`
 * to the recorder's output path when recording stops, and gives the platform's thumbnail reader
 * what a phone reads from a recording: its size, its length and a frame from its middle (a plain
 * frame: no video is decoded here).
 */
package device;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@Implements(MediaRecorder.class)
public class MediaRecorderStandIn extends ShadowMediaRecorder {
    /** The file the next recording writes; none chosen writes an empty file. */
    public static File video;

    private String path;
    private long started;

    @Implementation
    @Override
    protected void setOutputFile(String path) {
        super.setOutputFile(path);
        this.path = path;
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try {
            File out = new File(path);
            if (video != null) {
                Files.copy(video.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.write(out.toPath(), new byte[0]);
            }
            Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
            long millis = SystemClock.uptimeMillis() - started;
            String at = out.getAbsolutePath();
            // The size is always 320 by 240 and the frame a plain dark grey one, whatever the
            // chosen file holds; a phone reads both from the recording.
            ShadowMediaMetadataRetriever.addMetadata(at, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
            ShadowMediaMetadataRetriever.addMetadata(at, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
            ShadowMediaMetadataRetriever.addMetadata(at, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
            ShadowMediaMetadataRetriever.addFrame(at, millis * 1000 / 2, frame);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Robolectric tests of XGFaceDetect on synthetic 160x120 frames. They cover the face box and
 * centre; registering, recognising and deleting a user against a local FaceServer; and an action
 * set before the model folder is configured. Results come back as handler messages, which are
 * gathered by what and fetched with await.
 */
package com.ixlerix.xgcameralib.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Message;

import com.ixlerix.xgcameralib.bean.ARResult;
import com.ixlerix.xgcameralib.bean.DUResult;
import com.ixlerix.xgcameralib.bean.FaceDetectInfo;
import com.ixlerix.xgcameralib.bean.VDResult;
import com.ixlerix.xgcameralib.server.FaceServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class XGFaceDetectTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * In these tests 5 is registration, 1 is recognition and 3 is deletion; a later message with
     * the same what replaces the earlier one.
     */
    private final Map<Integer, Object> results = new HashMap<>();
    private final XGFaceDetect detect = new XGFaceDetect(Robolectric.buildActivity(Activity.class).setup().get(),
            new ReceiverHandler() {
                @Override
                public void handleMessage(Message msg) {
                    results.put(msg.what, msg.obj);
                }
            });

    /** A 160x120 frame: a face block [l, r) x [t, b) on a plain background (none when l == r). */
    private static Bitmap frame(int l, int t, int r, int b) {
        int[] px = new int[160 * 120];
        for (int i = 0; i < px.length; i++)
            px[i] = i % 160 >= l && i % 160 < r && i / 160 >= t && i / 160 < b ? 0xFFE0B090 : 0xFF5080C0;
        return Bitmap.createBitmap(px, 160, 120, Bitmap.Config.ARGB_8888);
    }

    private Object await(int what) throws InterruptedException {
        // Polls up to 1000 times, 10 ms apart, about 10 s in all; idling the main looper delivers
        // posted messages to the handler.
        for (int i = 0; i < 1000 && !results.containsKey(what); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // remove makes a later await on the same what wait for a new message; a timeout yields
        // null.
        return results.remove(what);
    }

    /** Established TCP connections from this machine to the port (Linux: /proc/net/tcp and tcp6). */
    private static long openConnectionsTo(int port) throws IOException {
        // The tables write ports as four upper-case hex digits, so 8080 becomes ":1F90".
        String remote = String.format(":%04X", port);
        long n = 0;
        for (String table : new String[] {"/proc/net/tcp", "/proc/net/tcp6"}) {
            for (String line : Files.readAllLines(Paths.get(table))) {
                String[] col = line.trim().split("\\s+");
                // Column 2 is the remote address and column 3 the state, where 01 means
                // established; the header line matches neither.
                if (col[2].endsWith(remote) && col[3].equals("01")) n++;
            }
        }
        return n;
    }

    @Test
    public void detectRegisterRecogniseDelete() throws Exception {
        FaceServer server = new FaceServer(0);
        try {
            detect.configPara(160, 120, 0, 20);
            detect.configFaceServer("http://127.0.0.1", String.valueOf(server.getPort()), 5000);
            Bitmap picture = frame(60, 30, 100, 90);
            File file = tmp.newFile("face.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Expected centres are the block centre divided by four and rounded down: (80, 60)
            // gives (20, 15).
            assertEquals(new Point(20, 15), detect.getFaceInfo(file.getPath()).faceCenter);
            FaceDetectInfo face = detect.getFaceInfo(picture);

            detect.registerUser("1001", "Ann", face);
            assertEquals(1, ((ARResult) await(5)).regSuccess);
            // The same face shifted 3 pixels right must still match the registered user.
            detect.faceDetect(detect.getFaceInfo(frame(63, 30, 103, 90)));
            VDResult vd = (VDResult) await(1);
            assertEquals(0, vd.code);
            assertEquals("1001 Ann", vd.userID + " " + vd.userName);
            detect.deleteUser("1001", "Ann");
            assertEquals("删除成功", ((DUResult) await(3)).msg);
            detect.faceDetect(face);
            assertEquals(-1, ((VDResult) await(1)).code);
            // Every request must have closed its connection to the server.
            assertEquals(0, openConnectionsTo(server.getPort()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void faceBoxIsWidenedByHalfAndClampedToTheFrame() {
        detect.configPara(160, 120, 0, 20);
        // The 40x40 box grows by 20 on each side: x runs from -16 to 64, clamped to 0..64, and y
        // from 10 to 90, so the result is 64x80.
        FaceDetectInfo face = detect.getFaceInfo(frame(4, 30, 44, 70));
        assertEquals(new Point(6, 12), face.faceCenter);
        assertEquals("64x80", face.bmp.getWidth() + "x" + face.bmp.getHeight());
        face = detect.getFaceInfo(frame(120, 90, 156, 118));
        // The 36x28 box grows by 18 and 14: x runs 102..174, clamped at 160 to 58 wide, and y runs
        // 76..132, clamped at 120 to 44 high.
        assertEquals("58x44", face.bmp.getWidth() + "x" + face.bmp.getHeight());
        assertNull(detect.getFaceInfo(frame(0, 0, 0, 0)));
    }

    @Test
    public void actionThatFailsIsSetAgainOnTheNextFace() throws Exception {
        detect.configPara(160, 120, 0, 20);
        detect.setAction(2);
        detect.getFaceInfo(frame(40, 30, 80, 90));
        File dir = tmp.newFolder();
        new File(dir, "model_fl.txt").createNewFile();
        detect.configPara(dir.getPath(), 160, 120, 0, 20);
        // With the action set before the model folder existed, the first face afterwards gives
        // shark 0, and a face moved 30 pixels right gives 1 with centre (90, 60)/4 = (22, 15).
        assertEquals(0, detect.getFaceInfo(frame(40, 30, 80, 90)).shark);
        FaceDetectInfo moved = detect.getFaceInfo(frame(70, 30, 110, 90));
        assertEquals(new Point(22, 15), moved.faceCenter);
        assertEquals(1, moved.shark);
    }
}

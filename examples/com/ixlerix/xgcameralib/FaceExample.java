/*
 * Runs the face library end to end under Robolectric: a handler hands each asynchronous result to
 * a shared map, and await polls that map while driving the main looper. The face found in a
 * generated picture is registered, the same face shifted 3 px is recognised, a user-ID fragment is
 * queried and the user is deleted, each step using state the one before created. A camera open,
 * preview, capture and stop follows, and the server object is stopped last.
 */
package com.ixlerix.xgcameralib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;

import com.ixlerix.xgcameralib.bean.ARResult;
import com.ixlerix.xgcameralib.bean.DUResult;
import com.ixlerix.xgcameralib.bean.FaceDetectInfo;
import com.ixlerix.xgcameralib.bean.STParam;
import com.ixlerix.xgcameralib.bean.STResult;
import com.ixlerix.xgcameralib.bean.VDResult;
import com.ixlerix.xgcameralib.camera.CameraInterface;
import com.ixlerix.xgcameralib.export.ReceiverHandler;
import com.ixlerix.xgcameralib.export.XGFaceDetect;
import com.ixlerix.xgcameralib.server.FaceServer;
import com.ixlerix.xgcameralib.task.SelectToStringTask;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Face library: detect a face, register, recognise, query and delete the user at the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FaceExample {
    /**
     * Results keyed by message code. The handler writes here and await removes, so an unread
     * result is overwritten by a later message with the same code.
     */
    private final Map<Integer, Object> results = new HashMap<>();

    @Test
    public void run() throws Exception {
        FaceServer server = new FaceServer(0);
        XGFaceDetect detect = new XGFaceDetect(Robolectric.buildActivity(Activity.class).setup().get(), new ReceiverHandler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is stored as is; the casts at each await call decide its type, e.g. code
                // 5 must carry an ARResult.
                results.put(msg.what, msg.obj);
            }
        });
        // 160 and 120 match the size of the bitmaps that picture builds.
        detect.configPara(160, 120, 0, 20);
        detect.configFaceServer("http://127.0.0.1", String.valueOf(server.getPort()), 5000);
        System.out.println("face server stand-in on 127.0.0.1:" + server.getPort());

        // Face info from the unshifted picture; its centre, track id and crop are printed, and the
        // same object is what gets registered.
        FaceDetectInfo face = detect.getFaceInfo(picture(0));
        System.out.println("face centre " + face.faceCenter + ", track id " + face.faceID + ", crop " + face.bmp.getWidth() + "x" + face.bmp.getHeight());

        detect.registerUser("1001", "张三", face);
        ARResult ar = (ARResult) await(5);
        System.out.println("register: " + (ar == null ? "null" : "regSuccess=" + ar.regSuccess + ", curPicNum=" + ar.curPicNum));
        // Recognition runs on fresh face info from a picture shifted 3 px, not on the registered
        // object.
        detect.faceDetect(detect.getFaceInfo(picture(3)));
        VDResult vd = (VDResult) await(1);
        System.out.println("recognise (face moved 3 px): " + (vd == null ? "null" : vd.msg + " " + vd.userID + " " + vd.userName + ", similarity " + vd.similar));
        STParam st = new STParam();
        st.str = "100";
        // get() blocks until the task's result is ready, so no await is needed here.
        STResult sr = new SelectToStringTask().execute(st).get();
        System.out.println("query \"100\": " + (sr == null ? "null" : "code " + sr.code + ", " + sr.userID + " " + sr.userName));
        detect.deleteUser("1001", "张三");
        DUResult du = (DUResult) await(3);
        System.out.println("delete: " + (du == null ? "null" : du.msg + " (" + du.userID + ")"));

        // The camera is opened with id 0 and previewed with a null holder; doTakePicture acts only
        // because doStartPreview has set the ready flag.
        CameraInterface camera = new CameraInterface();
        camera.doOpenCamera(0);
        camera.doStartPreview(null);
        camera.doTakePicture();
        System.out.println("camera: picture taken through shutter/raw/jpeg callbacks, ready again: " + camera.isSafeToTakePicture());
        camera.doStopCamera();
        server.stop();
    }

    /** A face-like block (skin, two eyes) on a blue background, moved right by dx. */
    private static Bitmap picture(int dx) {
        // One int per pixel, row by row. For index i, x = i % 160 - dx and y = i / 160, so the
        // pattern is drawn dx columns to the right. The face block covers x 60..99 and y 30..89.
        // Eyes, which win over skin, are where x / 6 is 12 or 14 (x 72..77 or 84..89) and y / 6 is
        // 8 (y 48..53). With dx = 3, the pixel at column 75, row 50 reads x = 72 and is eye.
        int[] pixels = new int[160 * 120];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % 160 - dx, y = i / 160;
            boolean face = x >= 60 && x < 100 && y >= 30 && y < 90, eye = (x / 6 == 12 || x / 6 == 14) && y / 6 == 8;
            pixels[i] = eye ? 0xFF202020 : face ? 0xFFE0B090 : 0xFF5080C0;
        }
        return Bitmap.createBitmap(pixels, 160, 120, Bitmap.Config.ARGB_8888);
    }

    /**
     * Polls at most 1000 times with 10 ms sleeps, idling the main looper each time so messages
     * posted there reach the handler. If the code never arrives, remove returns null, which is why
     * every print checks for null.
     */
    private Object await(int what) throws InterruptedException {
        for (int i = 0; i < 1000 && !results.containsKey(what); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return results.remove(what);
    }
}

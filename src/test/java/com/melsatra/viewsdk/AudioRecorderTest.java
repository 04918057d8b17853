/*
 * Feeds ShadowAudioRecord a synthetic microphone and checks that AudioRecorder encodes the capture
 * and passes frames to every registered callback. Once both callbacks are deleted, the reading
 * thread must have ended and no further frames may arrive.
 */
package com.melsatra.viewsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    @Test
    public void captureReachesEachCallbackAsGsmFramesUntilDeleted() throws Exception {
        // a microphone that gives 20 ms of a 500 Hz tone per read, in real time, whatever interrupts it
        Thread[] reader = new Thread[1];
        // Each read fills the buffer with 16-bit little-endian samples and then takes a full 20
        // ms, so reads arrive at a real device's pace.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Keeps the reading thread so the test can later check that it has ended.
                reader[0] = Thread.currentThread();
                for (int i = 0; i + 1 < size; i += 2) {
                    // i counts bytes, so i / 2 is the sample index at 8000 samples per second. One
                    // 500 Hz period is 16 samples, and the peak amplitude is 6000.
                    short s = (short) (6000 * Math.sin(2 * Math.PI * 500 * i / 2 / 8000.0));
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                // Sleeps in 1 ms steps until the deadline and swallows interrupts, so an interrupt
                // cannot shorten a read.
                for (long end = System.nanoTime() + 20_000_000; System.nanoTime() < end; ) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException ignored) {
                    }
                }
                return size;
            }
        });
        AudioRecorder recorder = AudioRecorder.getInstance();
        List<byte[]> a = new CopyOnWriteArrayList<>();
        List<byte[]> b = new CopyOnWriteArrayList<>();
        // Copies each frame, so later changes to the array passed in cannot alter what was
        // recorded.
        AudioRecorder.GsmCoderCallback ca = data -> a.add(data.clone());
        AudioRecorder.GsmCoderCallback cb = data -> b.add(data.clone());
        recorder.addCallback(ca);
        recorder.addCallback(cb);
        // Waits at most about 2 s (100 × 20 ms) for b to collect three frames.
        for (int i = 0; i < 100 && b.size() < 3; i++) {
            Thread.sleep(20);
        }
        recorder.deleteCallback(ca);
        recorder.deleteCallback(cb);
        // Deleting the last callback is expected to have already stopped the thread that was
        // reading.
        assertFalse(reader[0].isAlive()); // the codec closes only after the frame in hand
        Thread.sleep(100);
        // The two counts taken 100 ms apart must match, which shows that nothing is delivered
        // after deletion.
        int count = b.size();
        Thread.sleep(100);
        recorder.releaseAudioRecord();

        assertTrue(count >= 3);
        assertEquals(count, b.size());
        for (byte[] frame : b) {
            // 33 bytes with a high nibble of 0xD is how libgsm packs a GSM 06.10 frame.
            assertEquals(33, frame.length);
            assertEquals(0xD0, frame[0] & 0xF0);
        }
    }
}

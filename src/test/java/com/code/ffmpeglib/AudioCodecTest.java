/*
 * Round-trips a 440 Hz tone through AudioCodec's GSM encoder and decoder, and checks the -1
 * failure returns.
 */
package com.code.ffmpeglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AudioCodecTest {

    @Test
    public void framesOf320BytesPcmGoTo33BytesAndBack() {
        byte[] pcm = new byte[640];
        for (int i = 0; i < 320; i++) {
            // The tone has amplitude 8000 at 8000 samples a second and is stored as 16-bit
            // little-endian, so 320 samples make two 160-sample frames.
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        byte[] gsm = new byte[66];
        byte[] back = new byte[640];
        AudioCodec codec = new AudioCodec();
        assertEquals(-1, codec.gsmEncode(pcm, gsm, 2));

        codec.open();
        assertEquals(66, codec.gsmEncode(pcm, gsm, 2));
        // Byte 33 starts the second 33-byte frame, and its high nibble is expected to be 0xD.
        assertEquals(0xD0, gsm[33] & 0xF0);
        assertEquals(640, codec.gsmDecode(gsm, back, 2));
        long energy = 0;
        for (int i = 320; i < 640; i += 2) {
            short s = (short) ((back[i] & 0xFF) | back[i + 1] << 8);
            energy += (long) s * s;
        }
        // The second frame's mean square must pass 8,000,000; a full tone of amplitude 8000 gives
        // 32,000,000.
        assertTrue(energy / 160 > 8000L * 8000 / 8); // the tone survives, not silence

        gsm[0] = 0; // not a GSM frame
        assertEquals(-1, codec.gsmDecode(gsm, back, 1));
        // A 32-byte output cannot hold one 33-byte frame.
        assertEquals(-1, codec.gsmEncode(pcm, new byte[32], 1));
    }
}

/*
 * Checks framing in TransferprotocolHelp and MTBeacon4Protocol: escaping, command frames,
 * reassembly of a reply split across two reads, rejection of a bad check byte, and how
 * SendBigDatasAction splits data into blocks. A dynamic proxy stands in for the callback and logs
 * each method name with its arguments, so the assertions compare the exact calls in order.
 */
package com.mt.sdk.longdatas.protocol;

import static org.junit.Assert.*;

import com.mt.sdk.ble.model.BLEBaseAction;
import com.mt.sdk.ble.model.MTBeaconInfModel;
import com.mt.sdk.ble.model.SendBigDatasAction;
import com.mt.sdk.tools.MTTools;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class MTBeacon4ProtocolTest {
    private final List<String> calls = new ArrayList<>();
    private final MTBeacon4Protocol protocol = new MTBeacon4Protocol();
    {
        // Every callback method goes through this handler, which logs the call and returns null.
        protocol.setCallBack((MTBeacon4Protocol.MTBeacon4ProtocolCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MTBeacon4Protocol.MTBeacon4ProtocolCallBack.class},
                (p, m, a) -> {
                    calls.add(m.getName() + Arrays.toString(a));
                    return null;
                }));
    }

    /** hex bytes and their check byte, framed */
    private static byte[] frame(String hex) {
        // A placeholder byte is appended and then overwritten with the LRC of all the bytes before
        // it. The result is then framed.
        byte[] u = MTTools.convertStringToByteArray(hex + "00");
        u[u.length - 1] = TransferprotocolHelp.getLRCCheckByte(u, u.length - 1);
        return TransferprotocolHelp.packgeDatas(u);
    }

    @Test
    public void buildsFramesParsesSplitReplyAndSplitsBlocks() {
        // The frame starts with AA and ends with 55. Inside it, AA becomes A5 AA, A5 becomes A5 A5
        // and 55 becomes A5 55, while 0E passes unchanged.
        assertEquals("AA0EA5AAA5A5A55555", MTTools.convertBytearrayToString(
                TransferprotocolHelp.packgeDatas(new byte[] {0x0E, (byte) 0xAA, (byte) 0xA5, 0x55})));
        assertEquals("AA06FA55", MTTools.convertBytearrayToString(MTBeacon4Protocol.getVersion()));
        MTBeaconInfModel m = new MTBeaconInfModel();
        m.setBeaconid(1);
        m.setWeight(2);
        m.setBeaconUUID("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0");
        m.setMajor(10001);
        m.setMinor(19641);
        m.setMeasuedPower(-59);
        // After ID 01 and weight 02, the UUID appears without dashes. It is followed by major
        // 10001 as 2711, minor 19641 as 4CB9 and power -59 as C5.
        String body = "01024C000215E2C56DB5DFFB48D2B060D0F5A71096E027114CB9C5";
        assertArrayEquals(frame("0F" + body), MTBeacon4Protocol.setPrivateBeaconParams(m));

        // The reply uses command 0E and is fed in two pieces split after byte 9, so the parser
        // must join them before reporting.
        byte[] reply = frame("0E" + body);
        protocol.reviceDatas(Arrays.copyOfRange(reply, 0, 9));
        protocol.reviceDatas(Arrays.copyOfRange(reply, 9, reply.length));
        m.setMeasuedPower(59);
        assertEquals(List.of("onGetPrivateBeaconParams[" + m + ", true, 0]"), calls);

        byte[] payload = new byte[45];
        for (int i = 0; i < 45; i++) payload[i] = (byte) i;
        // 45 bytes in blocks of 20 give 3 blocks of 20, 20 and 5 bytes. The check value is
        // expected to be the sum 0 + … + 44 = 990 cut to one byte.
        SendBigDatasAction action = new SendBigDatasAction(payload, null, null, new BLEBaseAction.Option(20));
        assertEquals(3, action.getBlocks());
        assertEquals((byte) 990, action.getCheckDatas());
        // Each getDatas call hands out the next block, and it gives null once all three have been
        // taken.
        assertEquals(20, action.getDatas().length);
        assertEquals(20, action.getDatas().length);
        assertArrayEquals(new byte[] {40, 41, 42, 43, 44}, action.getDatas());
        assertNull(action.getDatas());
    }

    @Test
    public void dropsBadChecksumAndReportsErrorReplies() {
        // This frame differs from the version frame AA 06 FA 55 only in its check byte, and it is
        // expected to be dropped without any callback.
        protocol.reviceDatas(new byte[] {(byte) 0xAA, 0x06, (byte) 0xFB, 0x55});
        // Only the two replies with a non-zero byte after the command are expected to produce
        // calls, each reporting false and 0. 8F0000 adds nothing to the log.
        protocol.reviceDatas(frame("8F0005"));
        protocol.reviceDatas(frame("900001"));
        protocol.reviceDatas(frame("8F0000"));
        assertEquals(List.of("onSetPrivateBeaconParams[false, 0]", "onSetDeverlop[false, 0]"), calls);
    }
}

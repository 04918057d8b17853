/*
 * Exercises the beacon protocol helpers without a device. It prints three query frames, then
 * builds a set-parameters frame. A TransferprotocolHelp decoder unpacks that frame, and its
 * callback turns the command into a reply. The reply reaches an MTBeacon4Protocol in two chunks,
 * and a reflective proxy prints whichever callback method it calls. Last, a 45-byte payload is cut
 * into blocks by SendBigDatasAction, and the loop pulls blocks until getDatas returns null.
 */
package com.mt.sdk;

import com.mt.sdk.ble.model.BLEBaseAction;
import com.mt.sdk.ble.model.MTBeaconInfModel;
import com.mt.sdk.ble.model.SendBigDatasAction;
import com.mt.sdk.longdatas.protocol.MTBeacon4Protocol;
import com.mt.sdk.longdatas.protocol.TransferprotocolHelp;
import com.mt.sdk.tools.MTTools;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The beacon protocol: query frames, a reply in two parts parsed, a payload split into blocks. */
@RunWith(RobolectricTestRunner.class)
public class BeaconExample {
    @Test
    public void run() {
        System.out.println("query private: " + MTTools.convertBytearrayToString(MTBeacon4Protocol.getPrivateBeaconParams(1)));
        System.out.println("query public:  " + MTTools.convertBytearrayToString(MTBeacon4Protocol.getPublicBeaconParams()));
        System.out.println("query version: " + MTTools.convertBytearrayToString(MTBeacon4Protocol.getVersion()));

        MTBeaconInfModel beacon = new MTBeaconInfModel();
        beacon.setBeaconid(1);
        beacon.setWeight(2);
        beacon.setBeaconUUID("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0");
        beacon.setMajor(10001);
        beacon.setMinor(19641);
        beacon.setMeasuedPower(59);
        // The encoded frame for these fields; it is both the input to the decoder below and the
        // basis of the reply.
        byte[] set = MTBeacon4Protocol.setPrivateBeaconParams(beacon);

        // The beacon's reply to the private query: the fields it keeps after 0E, with a new check byte.
        byte[][] reply = new byte[1][];
        // reply is a one-element array because the lambda may capture only effectively final
        // locals, so it cannot assign a plain local.
        TransferprotocolHelp decoder = new TransferprotocolHelp();
        decoder.setCallback(cmd -> {
            cmd[0] = 0x0E;
            // The check byte is computed over every byte before the last, so it must be recomputed
            // after cmd[0] changes.
            cmd[cmd.length - 1] = TransferprotocolHelp.getLRCCheckByte(cmd, cmd.length - 1);
            reply[0] = TransferprotocolHelp.packgeDatas(cmd);
        });
        // The reply exists only once the callback has run on the unpacked command of this frame.
        decoder.putDatas(set);

        MTBeacon4Protocol protocol = new MTBeacon4Protocol();
        // A dynamic proxy implements the callback interface without naming its methods; each call
        // is printed with its arguments.
        protocol.setCallBack((MTBeacon4Protocol.MTBeacon4ProtocolCallBack) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {MTBeacon4Protocol.MTBeacon4ProtocolCallBack.class},
                (p, m, args) -> {
                    System.out.println("callback " + m.getName() + " " + Arrays.toString(args));
                    return null;
                }));
        // Splitting at byte 12 makes the protocol receive the reply in two calls, which it must
        // join into one frame; the reply must be at least 12 bytes long for both ranges.
        protocol.reviceDatas(Arrays.copyOfRange(reply[0], 0, 12));
        protocol.reviceDatas(Arrays.copyOfRange(reply[0], 12, reply[0].length));

        // Payload bytes are 0, 1, ..., 44, so each block's contents show where it was cut.
        byte[] payload = new byte[45];
        for (int i = 0; i < payload.length; i++) payload[i] = (byte) i;
        SendBigDatasAction action = new SendBigDatasAction(payload, null, null, new BLEBaseAction.Option(20));
        System.out.println("blocks: " + action.getBlocks() + ", check byte: " + MTTools.convertByteToString(action.getCheckDatas()));
        // getDatas advances the action and returns null after the last block; the index is read
        // after each block is fetched.
        for (byte[] block; (block = action.getDatas()) != null; )
            System.out.println("block " + action.getSendingIndex() + ": " + MTTools.convertBytearrayToString(block));
    }
}

/*
 * Builds command frames for a beacon device and parses its replies. Each static builder lays out
 * an opcode and fields, appends an LRC check byte that makes the bytes sum to zero, and wraps the
 * result with `TransferprotocolHelp.packgeDatas`. Received bytes go through `reviceDatas` into
 * this instance's decoder. Its callback drops frames whose sum is not zero and passes the rest to
 * `analysisReviceCmd`, which dispatches by opcode to the registered `MTBeacon4ProtocolCallBack`.
 * Replies that arrive before `setCallBack` is called are discarded.
 */
package com.mt.sdk.longdatas.protocol;

import com.mt.sdk.ble.model.MTBeaconInfModel;
import com.mt.sdk.tools.MTTools;

public class MTBeacon4Protocol {
    private TransferprotocolHelp transprotocolhelp;
    /**
     * Here the table serves only to bound error codes: a code outside 1..10 makes the error reply
     * be dropped with no callback.
     */
    private static final String ERROMSG[] = new String[] {"指令校验失败","指令ID错误","指令长度错误","提醒器内存不足","指令参数超出范围","指令参数错误","需要验证密码","密码验证失败","文件名错误","文件过大"};
    private TransferprotocolHelp.TransferprotocolHelpCallBack transcallback = new TransferprotocolHelp.TransferprotocolHelpCallBack() {
        
        public void onGetcmd(byte[] cmd) {
            // A frame passes when all its bytes, check byte included, sum to 0 modulo 256.
            if (TransferprotocolHelp.checkErro(cmd)) {
                System.out.println("解包数据->" + MTTools.convertBytearrayToString(cmd));
                analysisReviceCmd(cmd);
            }else{
                System.out.println("校验错误");
            }
        }
    };
    
    private MTBeacon4ProtocolCallBack mProtocolCallBack;
    
    // 包含了private 和public beacon的相关指令
    public MTBeacon4Protocol(){
        // Each instance owns its own decoder, so partial-frame state is never shared between
        // instances.
        transprotocolhelp=new TransferprotocolHelp();
        transprotocolhelp.setCallback(transcallback);
    }
    
    /**
          * 查询私有beacon参数
     * @param beaconid
     * @return
     */
    public static byte[] getPrivateBeaconParams(int beaconid){
        byte u[]=new byte[3];
        int f=0;
        // Frame layout is 0E, the low 8 bits of `beaconid`, then the check byte.
        u[f++]=0x0E;
        u[f++]=(byte) ((beaconid>>0)&0xFF);
        // The check byte is the negated sum of the bytes before it, so the whole command sums to
        // zero as `checkErro` expects.
        u[u.length-1]=TransferprotocolHelp.getLRCCheckByte(u, u.length-1);
        return (TransferprotocolHelp.packgeDatas(u));
    }
    
    /**
          * 设置私有beacon参数
     * @param mPrivateBeaconParams
     * @return
     */
    public static byte[] setPrivateBeaconParams(MTBeaconInfModel mPrivateBeaconParams) {
        //0f beaconid weight 4c 00 02 15 uuid(16字节) major1 major2 minor1 minor2 measpower chk
        byte u[]=new byte[1+1+1+4+16+4+1+1];int f=0;
        // The layout totals 29 bytes, the same length the parser requires before it reads a full
        // 0E reply.
        u[f++]=0x0f;
        u[f++]=(byte) ((mPrivateBeaconParams.getBeaconid()>>0)&0xFF);  
        u[f++]=(byte) ((mPrivateBeaconParams.getWeight()>>0)&0xFF);
        // Indices 3..6 hold the fixed bytes 4C 00 02 15; the parser skips these and starts the
        // UUID at index 7.
        u[f++]=0x4c;
        u[f++]=0;
        u[f++]=2;
        u[f++]=21;
        byte[] result=MTTools.convertStringToByteArray(mPrivateBeaconParams.getBeaconUUID());
        // The UUID bytes go in from index 7, and the cursor advances by however many bytes the
        // conversion returned.
        MTTools.arraycopy(result, 0, u, f, result.length);f=f+result.length;
        // Major and minor each take two bytes, high part first, matching `convertUint16` reads at
        // indices 23..26 on reply.
        u[f++]=MTTools.converHiUint16(mPrivateBeaconParams.getMajor());
        u[f++]=MTTools.converLoUint16(mPrivateBeaconParams.getMajor());
        u[f++]=MTTools.converHiUint16(mPrivateBeaconParams.getMinor());
        u[f++]=MTTools.converLoUint16(mPrivateBeaconParams.getMinor());
        // The power is always sent negative, whatever its sign. 59 and -59 both go out as 0xC5,
        // and the reply parser reads it back as 59.
        u[f++]=(byte) -Math.abs(mPrivateBeaconParams.getMeasuedPower());
        u[u.length-1]=TransferprotocolHelp.getLRCCheckByte(u, u.length-1);
        byte[] sendDatas= TransferprotocolHelp.packgeDatas(u);
        System.out.println("发送数据->"+MTTools.convertBytearrayToString(sendDatas));
        return sendDatas;
    }

    /**
          * 查询公开beacon参数
     * @return
     */
    public static byte[] getPublicBeaconParams() {
        // 09 chk
        byte u[]=new byte[2];
        int c=0;
        u[c++]=0x09;
        u[u.length-1]=TransferprotocolHelp.getLRCCheckByte(u, u.length-1);
        return TransferprotocolHelp.packgeDatas(u);
    }

    /**
          * 设置公开的beacon参数
     * @param mPublicBeaconParams
     * @return
     */
    public static byte[] setPublicBeaconParams(MTBeaconInfModel mPublicBeaconParams) {
        //0a smod power chk
        byte u[]=new byte[3+1];int c=0;
        u[c++]=0x0a;
        // The rate is sent in units of 100 and truncated. 550 goes out as 5 and reads back as 500
        // in the reply parser.
        u[c++]=MTTools.converLoUint16(mPublicBeaconParams.getSendhz()/100);
        // Only the low byte of the send power is sent, and it reads back as an unsigned value.
        u[c++]=MTTools.converLoUint16(mPublicBeaconParams.getSendpower());
        u[u.length-1]=TransferprotocolHelp.getLRCCheckByte(u, u.length-1);
        byte[] sendDatas=TransferprotocolHelp.packgeDatas(u);
        System.out.println("setPublicBeaconParams->"+MTTools.convertBytearrayToString(sendDatas));
        return  sendDatas;
    }

    /**
          * 发送开发者模式指令
     * @param index
     * @param devolop
     * @return
     */
    public static byte[] setDeverlop(int index, String devolop) {
        byte u[]=null;
        int c=0;
        // Only index 0x42 carries a string payload; any other index sends just the opcode and
        // index byte, and a null string is ignored for them.
        if(index==0x42){
            if(devolop==null){return null;}
            // `getBytes()` uses the platform default charset, so non-ASCII text can change length
            // between platforms.
            byte csm[]=devolop.getBytes();
            // 10 index devolop(csm) chk
            u=new byte[csm.length+2+1];
            u[c++]=0x10;
            u[c++]=(byte) ((index>>0)&0xFF);
            // The payload is copied from index 2, which leaves the final slot for the check byte:
            // a 3-byte string gives a 6-byte command.
            MTTools.arraycopy(csm, 0, u, c, csm.length);
        }else{
            // 10 index chk
            u=new byte[3];
            u[c++]=0x10;
            u[c++]=(byte) ((index>>0)&0xFF);
        }
        u[u.length-1]=TransferprotocolHelp.getLRCCheckByte(u, u.length-1);
        return TransferprotocolHelp.packgeDatas(u);
    }

    /**
          * 验证密码
     * @param pwd
     * @return
     */
    public static byte[] verifyPwd(String pwd) {
        if(pwd==null){return null;}
        // As with the developer string, the default charset decides the bytes; a 4-byte password
        // gives a 6-byte command 0D p0 p1 p2 p3 chk.
        byte p[]=pwd.getBytes();
         // 0d pwd(p) chk
        byte u[]=new byte[p.length+2];
        int c=0;
        u[c++]=0x0d;
        MTTools.arraycopy(p, 0, u, c, p.length);
        u[u.length-1]=TransferprotocolHelp.getLRCCheckByte(u, u.length-1);
        return TransferprotocolHelp.packgeDatas(u);
    }

    /**
          * 查询版本号
     * @return
     */
    public static byte[] getVersion() {
        // 06 chk
        byte u[] = new byte[2];
        int c = 0;
        u[c++] = 0x06;
        u[u.length - 1] = TransferprotocolHelp.getLRCCheckByte(u, u.length - 1);
        return TransferprotocolHelp.packgeDatas(u);
    }
    /**
          * 收取数据
     * @param car
     */
    public void reviceDatas(byte car[]){
        // Bytes may arrive split across calls, because the decoder keeps partial-frame state. Each
        // complete frame triggers `onGetcmd` synchronously inside this call.
        transprotocolhelp.putDatas(car);
    }
    
    /**
          * 注册自己的回调
     * @param callBack
     */
    
    public void setCallBack(MTBeacon4ProtocolCallBack callBack){
        mProtocolCallBack=callBack;
    }
    /**
          * 解析收到的指令，并调用内部的回调 
     * @param cmd
     */
    private void analysisReviceCmd(byte cmd[]){
        // Without a registered callback, every reply is discarded before any parsing.
        if(mProtocolCallBack==null || cmd.length<1){return;}
        boolean isErro=false;
        //是否报错，负号
        if(cmd[0]<0){
            // An error reply needs at least 4 bytes, because its code is read from `cmd[2]`.
            if(cmd.length<4){
                return;
            }
            isErro=true;
            // Clearing the flag writes into the decoder's array in place, so the opcode tests
            // below see the plain value.
            cmd[0]=(byte) (cmd[0]&0x7F);
            //cmd[2] 为错误码
            if(cmd[2]<1 || cmd[2]>ERROMSG.length ){return;}
        }
        // Opcodes not handled in this chain produce no callback. The `code` argument is 0 in every
        // call here, including error replies.
        if(cmd[0]==14){
            //查询私有参数
            //0e beaconid weight 4c 00 02 15 uuid(16字节) major1 major2 minor1 minor2 measpower chk
            if(isErro){mProtocolCallBack.onGetPrivateBeaconParams(null, false, 0);return;}
            // Any private-params reply that is not exactly 29 bytes still reports success, but
            // with only `beaconid` filled in.
            if(cmd.length!=29){
                MTBeaconInfModel mPrivateBeaconParams=new MTBeaconInfModel();
                mPrivateBeaconParams.setBeaconid(MTTools.convertUint8(cmd[1]));
                mProtocolCallBack.onGetPrivateBeaconParams(mPrivateBeaconParams, true, 0);return;
            }
            MTBeaconInfModel mPrivateBeaconParams=new MTBeaconInfModel();
            mPrivateBeaconParams.setBeaconid(MTTools.convertUint8(cmd[1]));
            mPrivateBeaconParams.setWeight(MTTools.convertUint8(cmd[2]));
            // Bytes 7..22 are grouped 4-2-2-2-6 with dashes between the groups.
            String uuid=MTTools.convertByteToString(cmd[7])+MTTools.convertByteToString(cmd[8])+MTTools.convertByteToString(cmd[9])+MTTools.convertByteToString(cmd[10])+"-"+MTTools.convertByteToString(cmd[11])+MTTools.convertByteToString(cmd[12])+"-"+MTTools.convertByteToString(cmd[13])+MTTools.convertByteToString(cmd[14])+"-"+MTTools.convertByteToString(cmd[15])+MTTools.convertByteToString(cmd[16])+"-"+MTTools.convertByteToString(cmd[17])+MTTools.convertByteToString(cmd[18])+MTTools.convertByteToString(cmd[19])+MTTools.convertByteToString(cmd[20])+MTTools.convertByteToString(cmd[21])+MTTools.convertByteToString(cmd[22]);
            mPrivateBeaconParams.setBeaconUUID(uuid);
            mPrivateBeaconParams.setMajor(MTTools.convertUint16(cmd[23],cmd[24]));
            mPrivateBeaconParams.setMinor(MTTools.convertUint16(cmd[25],cmd[26]));
            // The signed power byte is made positive: 0xC5 is -59 and becomes 59.
            mPrivateBeaconParams.setMeasuedPower(Math.abs((cmd[27])));
            mProtocolCallBack.onGetPrivateBeaconParams(mPrivateBeaconParams, true, 0);
        }else if(cmd[0]==15){
            //设置私有参数
            if(isErro){mProtocolCallBack.onSetPrivateBeaconParams(false, 0);return;}
            mProtocolCallBack.onSetPrivateBeaconParams(true, 0);
        }else if(cmd[0]==9){
            //查询公开参数
            // 09 smod power chk
            if(isErro || cmd.length!=4){mProtocolCallBack.onGetPublicBeaconParams(null, false, 0);return;}
            MTBeaconInfModel mPublicBeaconParams= new MTBeaconInfModel();
            // The rate byte counts hundreds: 5 becomes 500.
            mPublicBeaconParams.setSendhz(MTTools.convertUint8(cmd[1])*100);
            mPublicBeaconParams.setSendpower(MTTools.convertUint8(cmd[2])); 
            mProtocolCallBack.onGetPublicBeaconParams(mPublicBeaconParams, true, 0);
        }else if(cmd[0]==10){
            //设置公共参数
            if(isErro){mProtocolCallBack.onSetPublicBeaconParams(false, 0);return;}
            mProtocolCallBack.onSetPublicBeaconParams(true, 0);
            
        }else if(cmd[0]==16){
            //发送开发者模式
            if(isErro){mProtocolCallBack.onSetDeverlop(false, 0);return;}
            mProtocolCallBack.onSetDeverlop(true, 0);
        }else if(cmd[0]==13){
                //验证密码
            if(isErro){mProtocolCallBack.onVerifyPwd(false, 0);return;}
            mProtocolCallBack.onVerifyPwd(true, 0);
        }else if(cmd[0]==6){
            //查询版本号
            if(isErro){mProtocolCallBack.onGetVersion(null, false, 0);return;}
            if(cmd.length<2){
                mProtocolCallBack.onGetVersion(null, false, 0);return;
            }
            // The version text lies between the opcode and the check byte. For a 5-byte reply it
            // is bytes 1..3, and a 2-byte reply gives an empty string.
            byte s[]=new byte[cmd.length-2];
            MTTools.arraycopy(cmd, 1, s, 0, s.length);
            String version=new String(s);
            mProtocolCallBack.onGetVersion(version, true, 0);
        }
    }
    
    /**
      * 内部回调
 */
    public interface MTBeacon4ProtocolCallBack{
        /**
              * 收到无法识别的数据
         * @param cmd
         */
        void unKnowDatas(byte cmd[]);
        /**
              * 查询私有beacon参数
         * @param beaconInf
         * @param isOk
         * @param code
         */
        void onGetPrivateBeaconParams(MTBeaconInfModel beaconInf,boolean isOk,int code);
        /**
              * 设置私有beacon参数
         * @param isOk
         * @param code
         */
        void onSetPrivateBeaconParams(boolean isOk,int code);
        /**
              * 查询公开beacon参数
         * @param beaconInf
         * @param isOk
         * @param code
         */
        void onGetPublicBeaconParams(MTBeaconInfModel beaconInf,boolean isOk,int code);
        /**
              * 设置公开beacon参数
         * @param isOk
         * @param code
         */
        void onSetPublicBeaconParams(boolean isOk,int code);
        /**
              * 发送开发者模式
         * @param isOk
         * @param code
         */
        void onSetDeverlop(boolean isOk,int code);
        /**
              * 验证密码
         * @param isOk
         * @param code
         */
        void onVerifyPwd(boolean isOk,int code);
        /**
              * 查询版本
         * @param version
         * @param isOk
         * @param code
         */
        void onGetVersion(String version,boolean isOk,int code);
    }
}

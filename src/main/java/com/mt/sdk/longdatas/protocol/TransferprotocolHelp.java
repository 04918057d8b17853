/*
 * Frames and unframes byte commands with a start byte AA, an end byte 55 and an escape byte A5.
 * `packgeDatas` escapes any payload byte equal to one of the three markers. The decoder is fed one
 * byte at a time by `putByte`, which rebuilds the payload in a 1024-byte buffer and hands each
 * finished frame to the callback. `getLRCCheckByte` and `checkErro` form a matching pair: the
 * check byte makes the sum of all bytes zero modulo 256.
 */
package com.mt.sdk.longdatas.protocol;

import com.mt.sdk.tools.MTTools;

public class TransferprotocolHelp {
    private static final int BUFFER_SIZE=1024;
    private TransferprotocolHelpCallBack TransferprotocolHelpCallBack;
    
    // /////  解码部分
    private static final byte START_BYTE=(byte) 0xAA;
    private static final byte MID_BYTE=(byte) 0xA5;
    private static final byte END_BYTE=0x55;
    private int recive_buffer_end=0;
    private byte[] recive_buffer=new byte[BUFFER_SIZE];
    private boolean hasmid=false,hasstart=false;
    
    public void setCallback(TransferprotocolHelpCallBack callbac){
        this.TransferprotocolHelpCallBack=callbac;
    }
    /**
     * 接受新数据，并解析
     */
    public  void putDatas(byte data[]){
        System.out.println("进入解码数据->"+MTTools.convertBytearrayToString(data));
        for(byte d:data){
            putByte(d);
        }
    }
    /**
     * 逐字节解析
     * @param d
     */
    // AA 为起始，A5 转义下一字节，55 为结束
    public void putByte(byte d){
        // An escaped byte is stored as-is even when it equals a marker; this is how payload bytes
        // AA, A5 or 55 get through.
        if(hasmid){
            recive_buffer[recive_buffer_end]=d;
            // The write index wraps at the buffer length, so a frame longer than 1024 bytes
            // overwrites its own start.
            recive_buffer_end=(recive_buffer_end+1)%recive_buffer.length;
            hasmid=false;
        }else if(d==START_BYTE){
            hasstart=true;
            recive_buffer_end=0;
        }else if(hasstart==false){
            return ;
        }else if(d==MID_BYTE){
            hasmid=true;
            return ;
        }else if(d==END_BYTE){//解完了
            hasstart=false;
            hasmid=false;
            // The callback receives a fresh copy of the payload. The frame AA 55 yields a
            // zero-length array, and `checkErro` passes that array because its sum is 0.
            byte full_byte[]=new byte[recive_buffer_end];
            for(int i=0;i<recive_buffer_end;i++){
                full_byte[i]=recive_buffer[i];
            }
            if(TransferprotocolHelpCallBack!=null)TransferprotocolHelpCallBack.onGetcmd(full_byte);
        }else{
            recive_buffer[recive_buffer_end]=d;
            recive_buffer_end=(recive_buffer_end+1)%recive_buffer.length;
        }
    }
    // /////  以下是编码部分
    public static byte[] packgeDatas(byte[] datas){
        if(datas==null || datas.length<1){
            return null;
        }
        // The count starts at 2 for the start and end bytes: payload 01 55 becomes AA 01 A5 55 55,
        // so 2+2+1 = 5 bytes.
        int last=2;
        for(int i=0;i<datas.length;i++){
            if(START_BYTE==datas[i] || MID_BYTE==datas[i] || END_BYTE==datas[i]){
                last++;
            }
        }
        byte[] data=new byte[datas.length+last];
        int f=0;
        data[f++]=START_BYTE;
        for(int i=0;i<datas.length;i++){
            if(START_BYTE==datas[i] || MID_BYTE==datas[i] || END_BYTE==datas[i]){
                data[f++]=MID_BYTE;
            }
            data[f++]=datas[i];
        }
        data[f++]=END_BYTE;
        return data;
    }
    /**
     * 校验
     * @param cmd
     * @return
     */
    public static boolean checkErro(byte[] cmd) {
        if(cmd==null){
            return false;
        }
        byte result=0;
        for(int i=0;i<cmd.length;i++){
            result=(byte) (result+cmd[i]);
        }
        // The check holds when the 8-bit sum is zero; an empty array passes.
        return result==0;
    }
    /**
     * 获取校验位
     * @param data
     * @param length
     * @return
     */
    public static byte getLRCCheckByte(byte data[],int length){
        byte result=0;
        // The length is capped at the array size, so a length greater than the array cannot index
        // past the end.
        int realLength=length>data.length?data.length:length;
        for(int i=0;i<realLength;i++){
            result=(byte) (result+data[i]);
        }
        // The result is the negated 8-bit sum: for the single byte 06, the check byte is FA, since
        // 06 + FA wraps to 0.
        return ((byte) (-result));
    }
    /**
      * 编解码回调
 */
    public interface TransferprotocolHelpCallBack{
        /**
              * 解码出数据
         * @param cmd
         */
        void onGetcmd(byte cmd[]);
    }
}

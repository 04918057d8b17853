/*
 * Holds one byte array that goes out over BLE in blocks of `option.getPerlenght()` bytes. The
 * constructor computes the wrapping byte sum and the block count. Each `getDatas` call then
 * returns the next block and moves the `blocking` cursor forward. The two characteristics are only
 * stored and exposed for the code that does the actual writes.
 */
package com.mt.sdk.ble.model;

import android.bluetooth.BluetoothGattCharacteristic;

import com.mt.sdk.tools.MTTools;

public class SendBigDatasAction extends BLEBaseAction {
	/**
	 * Byte sum of every element, truncated to 8 bits; `getCheckDatasFromBytes` computes the same
	 * value for any array.
	 */
	private byte checkDatas=0;//数据累加和
	private byte datas[];//待发送数据数组
	/**
	 * Index of the next block to hand out, which is also the count of blocks returned so far.
	 */
	private int blocking=0;//标识正在发送第几块
	private int blocks=0;//待发送数据共有几块
	private BluetoothGattCharacteristic sendCharact;//发送Charact
	private BluetoothGattCharacteristic reviceCharact;//接受Charact
	
	public SendBigDatasAction(byte[] datas, BluetoothGattCharacteristic sendCharact, BluetoothGattCharacteristic reviceCharact,
			Option option) {
		super(ActionType.SENDBIGDATAS, option);
		this.datas = datas;
		this.sendCharact = sendCharact;
		this.reviceCharact = reviceCharact;
		//计算一下数组的累和
		checkDatas=0;
		for(byte d:datas){
			// The cast wraps the sum to 8 bits, so 0x80 plus 0x80 gives 0.
			checkDatas=(byte) (checkDatas+d);
		}
		//先计算出共有几块
		blocks=datas.length/option.getPerlenght();
		// Rounds up for a partial last block: 45 bytes with a block length of 20 gives 2 full
		// blocks plus 1, so 3.
		if(datas.length%option.getPerlenght()!=0){
			blocks=blocks+1;
		}
	}
	/**
	 * 获取待发送的下一块数据
	 * 
	 * @return
	 */
	public byte[] getDatas() {
		// The block start is derived from the cursor: with a block length of 20, the third call
		// starts at 40.
		int point = blocking * option.getPerlenght();
		if (datas == null || point >= datas.length) {
			System.out.println("point->" + point+"    datas.length->"+datas.length);
			return null;
		}
		byte result[] = null;
		// The last block may be short: for 45 bytes it holds bytes 40..44, so 5 bytes, and a
		// fourth call returns null.
		if (point + option.getPerlenght() > datas.length) {
			result = new byte[datas.length - point];
			MTTools.arraycopy(this.datas, point, result, 0, result.length);
		} else {
			result = new byte[option.getPerlenght()];
			MTTools.arraycopy(this.datas, point, result, 0, result.length);
		}
		//自动添加进度
		blocking++;
		return result;
	}
	/**
	 * 获取所有待发送数据的累加和
	 * 
	 * @return
	 */
	public byte getCheckDatas() {
		return checkDatas;
	}
	/**
	 * 获取字节数组的累加和
	 * 
	 * @return
	 */
	public static byte getCheckDatasFromBytes(byte []datas) {
		if(datas==null){
			return 0;
		}
		byte checkDatas=0;
		for(byte d:datas){
			checkDatas=(byte) (checkDatas+d);
		}
		return checkDatas;
	}
	/**
	 * 数据一共拆成多少块了？
	 * 
	 * @return
	 */
	public int getBlocks(){
		return blocks;
	}
	/**
	 * 获取正在发送第几块
	 * 
	 * @return
	 */
	public int getSendingIndex(){
		return blocking;
	}
	@Override
	public void onSendProcess(int index) {
		
	}
	
	public BluetoothGattCharacteristic getSendCharact() {
		return sendCharact;
	}
	public void setSenddatasCharact(BluetoothGattCharacteristic sendDatasCharact) {
		this.sendCharact = sendDatasCharact;
	}
	public BluetoothGattCharacteristic getReviceCharact() {
		return reviceCharact;
	}
	public void setRevicedatasCharact(BluetoothGattCharacteristic reviceDatasCharact) {
		this.reviceCharact = reviceDatasCharact;
	}
	
	
	
	
}

package com.mt.sdk.ble.model;

/**
 * One action on a BLE connection: what kind it is and its option (how many bytes one write carries).
 */
public abstract class BLEBaseAction {
	protected ActionType actionType;
	protected Option option;

	public BLEBaseAction(ActionType actionType, Option option) {
		this.actionType = actionType;
		this.option = option;
	}

	/**
	 * 发送进度：正在发送第几块
	 * 
	 * @param index
	 */
	public abstract void onSendProcess(int index);

	public enum ActionType {
		SENDBIGDATAS
	}

	public static class Option {
		private int perlenght;// 每次写入的字节数

		public Option(int perlenght) {
			this.perlenght = perlenght;
		}

		public int getPerlenght() {
			return perlenght;
		}
	}
}

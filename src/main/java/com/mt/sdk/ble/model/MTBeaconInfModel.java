/*
 * Mutable holder for one beacon's settings, read and written only through its getters and setters;
 * nothing is checked, converted or derived, so any int or string stays exactly as it was set.
 */
package com.mt.sdk.ble.model;

/**
 * A beacon's parameters: the private (iBeacon) ones and the public ones (send rate and power).
 */
public class MTBeaconInfModel {
	/**
	 * Until they are set, the ints read as 0 and beaconUUID reads as null.
	 */
	private int beaconid;
	private int weight;
	private String beaconUUID;
	private int major;
	private int minor;
	private int measuedPower;
	private int sendhz;
	private int sendpower;

	public int getBeaconid() {
		return beaconid;
	}
	public void setBeaconid(int beaconid) {
		this.beaconid = beaconid;
	}
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public String getBeaconUUID() {
		return beaconUUID;
	}
	public void setBeaconUUID(String beaconUUID) {
		this.beaconUUID = beaconUUID;
	}
	public int getMajor() {
		return major;
	}
	public void setMajor(int major) {
		this.major = major;
	}
	public int getMinor() {
		return minor;
	}
	public void setMinor(int minor) {
		this.minor = minor;
	}
	public int getMeasuedPower() {
		return measuedPower;
	}
	public void setMeasuedPower(int measuedPower) {
		this.measuedPower = measuedPower;
	}
	public int getSendhz() {
		return sendhz;
	}
	public void setSendhz(int sendhz) {
		this.sendhz = sendhz;
	}
	public int getSendpower() {
		return sendpower;
	}
	public void setSendpower(int sendpower) {
		this.sendpower = sendpower;
	}

	/**
	 * Lists every field on one line; a UUID that was never set prints as null.
	 */
	@Override
	public String toString() {
		return "MTBeaconInfModel{beaconid=" + beaconid + ", weight=" + weight + ", uuid=" + beaconUUID + ", major="
				+ major + ", minor=" + minor + ", measuedPower=" + measuedPower + ", sendhz=" + sendhz
				+ ", sendpower=" + sendpower + "}";
	}
}

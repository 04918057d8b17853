/*
 * Carries the id and name of the account the platform authenticated; toString prints both fields,
 * a null name as "null".
 */
package com.melsatra.jnisdk;

/**
 * The account the platform authenticated.
 */
public class InfoUser {
	public int dwUserID;
	public String userName;

	public InfoUser(int id, String name) {
		dwUserID = id;
		userName = name;
	}

	@Override
	public String toString() {
		return "InfoUser(" + "dwUserID:" + dwUserID + ",userName:" + userName + ")";
	}
}

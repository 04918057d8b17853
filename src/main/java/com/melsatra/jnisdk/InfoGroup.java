/*
 * Describes one group by ID, parent ID, sort sequence and name, and toString renders all four
 * fields in parentheses.
 */
package com.melsatra.jnisdk;

import java.io.Serializable;

public class InfoGroup implements Serializable
{
	public int dwGroupID;
	public int dwParentID;
	public int dwSequence;   //用于群组的排列
	public String groupName;
	
	/**
	 * Leaves the ints at 0 and groupName null.
	 */
	public InfoGroup()
	{
		
	}
	
	public InfoGroup(String name) {
		groupName  = name;
	}

	public InfoGroup(int group, int parent, int sequence, String name) 
	{
		 dwGroupID = group;
		 dwParentID = parent;
		 dwSequence = sequence;
		 // Throws NullPointerException when name is null, while the single-argument constructor
		 // accepts null.
		 groupName = new String(name);
	}
	
	public String toString()
	{
		String dgroupformat = "("
				+ "dwGroupID:" + dwGroupID
				+ ",dwParentID:" + dwParentID
				+ ",dwSequence:" + dwSequence 
				+ ",groupName:" + groupName
				+ ")";
		
		return dgroupformat;
 	}
}

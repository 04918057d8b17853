/*
 * Handler subclass that passes each message on to the default Handler handling.
 */
package com.ixlerix.xgcameralib.export;

import android.os.Handler;
import android.os.Message;

public class ReceiverHandler extends Handler  
{
	@Override  
    public void handleMessage(Message msg) 
	{   
		super.handleMessage(msg);   
	}  
}

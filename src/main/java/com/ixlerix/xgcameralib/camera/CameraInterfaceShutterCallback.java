/*
 * Shutter callback paired with a CameraInterface capture. When the shutter fires it only logs and
 * leaves the owner untouched.
 */
package com.ixlerix.xgcameralib.camera;

import android.hardware.Camera;
import android.util.Log;

class CameraInterfaceShutterCallback implements Camera.ShutterCallback
{
	
	final CameraInterface cameraInterface;
	
	CameraInterfaceShutterCallback(CameraInterface cameraInterface)
	{
		this.cameraInterface = cameraInterface;
	}
	
	public void onShutter()
	{
		Log.i("YanZi", "myShutterCallback:onShutter...");
	}
}

/*
 * Raw-image picture callback for a CameraInterface capture. It only writes a log line and ignores
 * the raw bytes.
 */
package com.ixlerix.xgcameralib.camera;

import android.hardware.Camera;
import android.util.Log;

class CameraInterfaceRawCallback implements Camera.PictureCallback
{
	final CameraInterface cameraInterface;
	
	CameraInterfaceRawCallback(CameraInterface cameraInterface)
	{
		this.cameraInterface = cameraInterface;
	}
	
	public void onPictureTaken(byte[] data, Camera camera)
	{	
		
		Log.i("YanZi", "myRawCallback:onPictureTaken...");
	}
	
}

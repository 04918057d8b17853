/*
 * Handles the JPEG stage of a still capture for the owning CameraInterface. It decodes the
 * returned bytes into a bitmap and rotates it by 90 degrees. It stops the preview while it works
 * and marks the camera as not ready to shoot. Then it restarts the preview and sets the ready flag
 * again.
 */
package com.ixlerix.xgcameralib.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Log;

import com.ixlerix.xgcameralib.util.ImageUtil;

class CameraInterfaceJpegCallback implements Camera.PictureCallback
{
	final CameraInterface cameraInterface;
	
	CameraInterfaceJpegCallback(CameraInterface cameraInterface)
	{
		this.cameraInterface = cameraInterface;
	}
	
	@Override
	public void onPictureTaken(byte[] data, Camera camera)
	{
		Log.i("YanZi", "myJpegCallback:onPictureTaken...");
		
		Bitmap b = null;
		
		if(null != data)
		{
			b = BitmapFactory.decodeByteArray(data, 0, data.length);
			CameraInterface.getCamera(cameraInterface).stopPreview();
			CameraInterface.setSafeToTakePicture(cameraInterface, false);
		}
		
		if(null != b)
		{
			Bitmap rotaBitmap = ImageUtil.getRotateBitmap(b, 90.0f);
		}
		
		// This runs even when data is null, so the preview resumes and the ready flag returns to
		// true after every JPEG callback.
		CameraInterface.getCamera(cameraInterface).startPreview();
		CameraInterface.setSafeToTakePicture(cameraInterface, true);
	}
}

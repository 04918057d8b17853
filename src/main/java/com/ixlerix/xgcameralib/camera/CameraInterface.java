/*
 * Controls one Camera through a ready flag: starting the preview sets it, taking a picture clears
 * it before the capture, and stopping clears it and drops the camera. The three callbacks get this
 * instance and reach the camera and the flag through the static package accessors.
 */
package com.ixlerix.xgcameralib.camera;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens a camera, previews it and takes pictures through the shutter, raw and JPEG callbacks; a new
 * picture is taken only after the JPEG callback has restarted the preview.
 */
public class CameraInterface
{
	private Camera mCamera;
	/**
	 * True only between doStartPreview and the next doTakePicture or doStopCamera, unless a
	 * callback sets it through setSafeToTakePicture.
	 */
	private boolean safeToTakePicture = false;
	
	/**
	 * Each callback holds this instance, so one set of callbacks serves every picture taken.
	 */
	private final Camera.ShutterCallback mShutterCallback = new CameraInterfaceShutterCallback(this);
	private final Camera.PictureCallback mRawCallback = new CameraInterfaceRawCallback(this);
	private final Camera.PictureCallback mJpegPictureCallback = new CameraInterfaceJpegCallback(this);
	
	public void doOpenCamera(int cameraId)
	{
		// Must run before doStartPreview, which uses mCamera without a null check.
		mCamera = Camera.open(cameraId);
	}
	
	public void doStartPreview(SurfaceHolder holder)
	{
		try
		{
			mCamera.setPreviewDisplay(holder);
		}
		catch (IOException e)
		{
			// A failed setPreviewDisplay is only logged; the preview still starts and the flag is
			// still set.
			Log.e("YanZi", "setPreviewDisplay: " + e.getMessage());
		}
		mCamera.startPreview();
		safeToTakePicture = true;
	}
	
	public void doTakePicture()
	{
		if (mCamera != null && safeToTakePicture)
		{
			// Cleared before the capture, so a second call made before a callback restores the
			// flag does nothing.
			safeToTakePicture = false;
			mCamera.takePicture(mShutterCallback, mRawCallback, mJpegPictureCallback);
		}
	}
	
	public boolean isSafeToTakePicture()
	{
		return safeToTakePicture;
	}
	
	public void doStopCamera()
	{
		if (mCamera != null)
		{
			mCamera.stopPreview();
			mCamera.release();
			// With mCamera null, later doTakePicture and doStopCamera calls do nothing.
			mCamera = null;
			safeToTakePicture = false;
		}
	}
	
	/**
	 * Static and package-private so the callback classes in this package can read the camera and
	 * set the flag.
	 */
	static Camera getCamera(CameraInterface cameraInterface)
	{
		return cameraInterface.mCamera;
	}
	
	static void setSafeToTakePicture(CameraInterface cameraInterface, boolean safe)
	{
		cameraInterface.safeToTakePicture = safe;
	}
}

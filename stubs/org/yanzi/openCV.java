// Stand-in for the native face detector library (org.yanzi.openCV): finds one face as the box of the pixels that differ from the frame's corner pixel.
package org.yanzi;

import java.io.File;

/**
 * Frames are packed RGB, 3 bytes a pixel. The result of VFCProcess is little-endian ints: face count,
 * track id, then without a model directory the box (left, top, right, bottom; right and bottom
 * exclusive); with one the landmark count, the box, the landmarks (x, y of eyes, nose, mouth corners),
 * the face image's width and height, its RGB bytes, a score (share of face pixels in the box, percent)
 * and the mouth, shake and nod flags of the action set by VFCSetFLDByTrackId (bit 0 mouth, bit 1
 * shake, bit 2 nod), each 1 once seen on that track.
 */
public class openCV
{
	private static final int TOLERANCE = 48;	// summed channel difference from the corner pixel
	private static final int[][] LANDMARKS = {{30, 35}, {70, 35}, {50, 55}, {35, 75}, {65, 75}};	// percent of the box
	private static int lastHandle = 0;
	
	private int handle = 0;
	private int width, height, minFaceSize;
	private boolean withModel;
	private int lastTrackId = 0;
	private int[] lastBox = null;	// box of the current track, null after a frame without a face
	private int trackId = 0;
	private int action = 0, actionTrackId = -1, seen = 0;
	private int[] actionBox;
	
	/** Returns the handle, or 0 when the size is invalid or modelDir lacks model_fl.txt. */
	public int VFCInitFromModelDir(String modelDir, int width, int height, int dataFormat, int minFaceSize, Object reserved)
	{
		withModel = modelDir != null && modelDir.length() > 0;
		if (width <= 0 || height <= 0 || (withModel && !new File(modelDir, "model_fl.txt").isFile()))
			return 0;
		this.width = width;
		this.height = height;
		this.minFaceSize = minFaceSize;
		handle = ++lastHandle;
		return handle;
	}
	
	/** Returns the face count written to result, or -1 for an unknown handle. */
	public int VFCProcess(int handle, byte[] frame, byte[] result)
	{
		if (handle == 0 || handle != this.handle)
			return -1;
		int left = width, top = height, right = 0, bottom = 0, count = 0;
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				if (differs(frame, (y * width + x) * 3))
				{
					left = Math.min(left, x); top = Math.min(top, y);
					right = Math.max(right, x + 1); bottom = Math.max(bottom, y + 1);
					count++;
				}
		int w = right - left, h = bottom - top;
		if (count == 0 || w < minFaceSize || h < minFaceSize)
		{
			lastBox = null;
			putInt(result, 0, 0);
			return 0;
		}
		int[] box = {left, top, right, bottom};
		if (lastBox == null || left >= lastBox[2] || right <= lastBox[0] || top >= lastBox[3] || bottom <= lastBox[1])
			trackId = ++lastTrackId;	// a face that does not overlap the last one starts a new track
		lastBox = box;
		putInt(result, 0, 1);
		putInt(result, 4, trackId);
		if (!withModel)
		{
			for (int i = 0; i < 4; i++)
				putInt(result, 8 + i * 4, box[i]);
			return 1;
		}
		int pos = 8;
		pos = putInt(result, pos, LANDMARKS.length * 2);
		for (int i = 0; i < 4; i++)
			pos = putInt(result, pos, box[i]);
		for (int[] p : LANDMARKS)
		{
			pos = putInt(result, pos, left + w * p[0] / 100);
			pos = putInt(result, pos, top + h * p[1] / 100);
		}
		int step = 1 + Math.max(w, h) / 128;	// the face image is at most 128 pixels a side
		int fw = (w + step - 1) / step, fh = (h + step - 1) / step;
		pos = putInt(result, pos, fw);
		pos = putInt(result, pos, fh);
		for (int y = 0; y < fh; y++)
			for (int x = 0; x < fw; x++, pos += 3)
				System.arraycopy(frame, ((top + y * step) * width + left + x * step) * 3, result, pos, 3);
		pos = putInt(result, pos, (int) (100L * count / (w * h)));
		if (trackId == actionTrackId)
		{
			int[] a = actionBox;
			int aw = a[2] - a[0], ah = a[3] - a[1];
			if (h * aw > ah * w * 11 / 10)
				seen |= 1;	// mouth opened: the face grew longer for its width
			if (Math.abs((left + right) - (a[0] + a[2])) / 2 > aw / 4)
				seen |= 2;
			if (Math.abs((top + bottom) - (a[1] + a[3])) / 2 > ah / 4)
				seen |= 4;
		}
		int flags = trackId == actionTrackId ? seen & action : 0;
		pos = putInt(result, pos, flags & 1);
		pos = putInt(result, pos, (flags >> 1) & 1);
		putInt(result, pos, (flags >> 2) & 1);
		return 1;
	}
	
	/** Starts watching the face trackId for action; needs the model and the face of the last frame. */
	public int VFCSetFLDByTrackId(int handle, int action, int trackId)
	{
		if (handle == 0 || handle != this.handle || !withModel || lastBox == null || trackId != this.trackId)
			return -1;
		this.action = action;
		actionTrackId = trackId;
		actionBox = lastBox;
		seen = 0;
		return 0;
	}
	
	public void VFCRelease(int[] handles)
	{
		for (int h : handles)
			if (h != 0 && h == handle)
				handle = 0;
	}
	
	/** A, R, G, B bytes a pixel to packed RGB; len is the source length. */
	public void VFCARGBtoRGB(byte[] src, byte[] dst, int len)
	{
		for (int i = 0; i < len / 4; i++)
			System.arraycopy(src, i * 4 + 1, dst, i * 3, 3);
	}
	
	private boolean differs(byte[] frame, int i)
	{
		int d = 0;
		for (int c = 0; c < 3; c++)
			d += Math.abs((frame[i + c] & 0xFF) - (frame[c] & 0xFF));
		return d > TOLERANCE;
	}
	
	private static int putInt(byte[] b, int pos, int v)
	{
		b[pos] = (byte) v;
		b[pos + 1] = (byte) (v >> 8);
		b[pos + 2] = (byte) (v >> 16);
		b[pos + 3] = (byte) (v >> 24);
		return pos + 4;
	}
}

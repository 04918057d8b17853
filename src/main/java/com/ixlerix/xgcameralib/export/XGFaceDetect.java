/*
 * Wraps a native face-detection engine and the face-server tasks. configPara stores the frame
 * size, format and minimum face size, allocates the pixel buffers and creates the engine handle
 * through initVFC, so it must run before any getFaceInfo call. getFaceInfo turns a bitmap or an
 * image file into packed RGB bytes. detectFaceInfo runs the engine and parses its binary result
 * into a FaceDetectInfo. faceDetect, registerUser and deleteUser send results to the server in
 * AsyncTasks and post each outcome to the ReceiverHandler with what codes 1, 5 and 3.
 */
package com.ixlerix.xgcameralib.export;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ixlerix.xgcameralib.bean.ARParam;
import com.ixlerix.xgcameralib.bean.ARResult;
import com.ixlerix.xgcameralib.bean.DUParam;
import com.ixlerix.xgcameralib.bean.DUResult;
import com.ixlerix.xgcameralib.bean.FaceDetectInfo;
import com.ixlerix.xgcameralib.bean.VDParam;
import com.ixlerix.xgcameralib.bean.VDResult;
import com.ixlerix.xgcameralib.config.GlobalConfig;
import com.ixlerix.xgcameralib.task.AutoRegisteredTask;
import com.ixlerix.xgcameralib.task.DeleteUserByIDTask;
import com.ixlerix.xgcameralib.task.VedioDetectTask;
import com.ixlerix.xgcameralib.util.BitmapUtil;
import com.ixlerix.xgcameralib.util.TransUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.yanzi.openCV;

public class XGFaceDetect 
{
	/**
	 * This field is static, so all instances share it, and each initVFC call replaces it with a
	 * new engine object.
	 */
	private static openCV opencv = null;
	private Activity context;
	private ReceiverHandler receiverHandler;													// 通信
	public static final int GET_FACE_DATA = 0x0;
	
	/**
	 * Holds the first 28 bytes of the latest result. The face box is read from offset startPoint,
	 * so startPoint + 16 must stay within 28.
	 */
	private byte[] sendbytes = new byte[28];
	
	/**
	 * onDestory passes this whole array to the native release call. initVFC replaces it before
	 * filling it.
	 */
	private int[] algHandle = new int[2];					                                    // 各个模块处理句柄，保存0对应检测句柄
	private int nVFCHandle = 0;																	// 各个模块处理句柄，保存0对应检测句柄
	
	private int actionType = 0;																	// 采集动作
	/**
	 * Consumed by the next frame that has a face. It is rearmed if the engine rejects the action,
	 * so the request is retried on the following face frame.
	 */
	private boolean isStartAction = false;														// 是否开始收集动作数据
	
	private int dwImgWidth;
	private int dwImgHeight;
	private int dataFormat;
	private int minFaceSize;
	private String modelpath; 
	private boolean isAddModelPath = false;
	/**
	 * Set to 8 without a model path and to 12 with one.
	 */
	private int startPoint;     					// 人脸框数据在检测结果中的偏移
	
	public XGFaceDetect(Activity context, ReceiverHandler receiverHandler)
	{
		this.context = context;
		this.receiverHandler = receiverHandler;
	}
															
	
	/**
	 * 采集帧操作
	 * @param width
	 * @param height
	 * @param dataFormat
	 * @param minFaceSize
	 */
	public void configPara(int width, int height, int dataFormat, int minFaceSize)
	{
		modelpath = "";
		isAddModelPath = false; 
		startPoint = 8;
		dwImgWidth = width;
		dwImgHeight = height;
		this.dataFormat = dataFormat;
		this.minFaceSize = minFaceSize;
		// Buffers for one frame: one int per pixel for getPixels, 3 bytes per pixel for RGB and 4
		// for ARGB. A 640x480 frame gives 307200, 921600 and 1228800 entries.
		this.intData = new int[width * height];
		this.rgb = new byte[width * height * 3];
		this.byteData = new byte[width * height * 4];
		
		// This call must come last, because initVFC reads the model path, size, format and face
		// size set above.
		initVFC();
	}
	
	/**
	 * 采集帧操作 , 使用modelPath目录下的model_fl.txt文件
	 * @param modelPath
	 * @param width
	 * @param height
	 * @param dataFormat
	 * @param minFaceSize
	 */
	public void configPara(String modelPath, int width, int height, int dataFormat, int minFaceSize)
	{
		this.modelpath = modelPath; 
		isAddModelPath = true; 
		// Offset 12 matches getAction, which reads the face count, id and landmark size before the
		// face boxes.
		startPoint = 12;
		dwImgWidth = width;
		dwImgHeight = height;
		this.dataFormat = dataFormat;
		this.minFaceSize = minFaceSize;
		this.intData = new int[width * height];
		this.rgb = new byte[width * height * 3];
		this.byteData = new byte[width * height * 4];
		
		initVFC();
	}
	
	/**
	 * 
	 * @param ip			服务器IP
	 * @param port			端口号；例如：8090
	 * @param timeOut		超时时间
	 */
	public void configFaceServer(String ip, String port, int timeOut)
	{
		GlobalConfig.IP = ip;
		GlobalConfig.PORT = port;
		GlobalConfig.HTTP_TIMEOUT = timeOut;
		// Joined with a colon, e.g. "http://host" and "8090" give "http://host:8090".
		GlobalConfig.SERVER_IMG_HOST = ip + 
				":" + port;
	}
	
	
	/**
	 * 设置采集动作类型
	 * @param action
	 */
	public void setAction(int action)
	{
		// This only arms the request. detectFaceInfo sends it to the engine on the next frame that
		// contains a face.
		this.isStartAction = true;
		this.actionType = action;
	}
	
	private boolean isStartMouth = true;
	private boolean isStartShark = true;
	private boolean isStartNode = true;
	
	private int tmpTrackId = 1; 			// 默认是1
	private boolean isTmpStartAction = false;
	
	// 释放
	public void onDestory()
	{
		opencv.VFCRelease(algHandle);
		
		context = null;
	}
	
	/**
	 * Returns null when no face is found. Otherwise its list holds, in order, the raw result, the
	 * full-frame JPEG and the face-crop JPEG, and faceDetect and registerUser read positions 1 and
	 * 2.
	 */
	private FaceDetectInfo detectFaceInfo(byte[] data)
	{
		FaceDetectInfo faceDetectInfo = null;
		
		// 1M的缓存空间是否太小了
		byte[] ppdjVFCVideoFaceInfoByte = new byte[1024*1024];
		int dwTrackId = -1;
		
		// The frame bitmap is built before detection so it can be compressed and cropped
		// afterwards.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    baos.write(data, 0, data.length);
	    
	    /**
	     * 1.先保存检测结果和原图, 
	     * 2.再获取人脸的palm, 获取palm并且保存到faceDetectInfo
	     */
		Bitmap bmp = BitmapUtil.createMyBitmap(baos.toByteArray(), dwImgWidth, dwImgHeight);
		
	    opencv.VFCProcess(nVFCHandle, data, ppdjVFCVideoFaceInfoByte);
	    
		// Only the first byte of the result is tested as the found-a-face signal.
		if(ppdjVFCVideoFaceInfoByte[0] > 0)
		{
	
			byte[] tmpT = new byte[4];
			// Bytes 4-7 hold the track id, which becomes faceID and the target of the action
			// request.
			System.arraycopy(ppdjVFCVideoFaceInfoByte, 4, tmpT, 0, 4);
			
			System.arraycopy(ppdjVFCVideoFaceInfoByte, 0, sendbytes, 0, 28);
			
			dwTrackId = TransUtil.byteArrayToInt(tmpT);
			
			faceDetectInfo = new FaceDetectInfo();
			
			// 1.保存检测结果数据和原图
			faceDetectInfo.list.add(ppdjVFCVideoFaceInfoByte);
			
			ByteArrayOutputStream picBaos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, GlobalConfig.JPEG_QUALITY, picBaos);
			faceDetectInfo.list.add(picBaos);
			
			// 2.保存palm图
			byte[] left = new byte[4];
			byte[] top = new byte[4];
			byte[] right = new byte[4];
			byte[] bottom = new byte[4];
			
			System.arraycopy(sendbytes, startPoint, left, 0, 4);
			int leftInt = TransUtil.byteArrayToInt(left);
			System.arraycopy(sendbytes, startPoint + 4, top, 0, 4);
			int topInt = TransUtil.byteArrayToInt(top);
			System.arraycopy(sendbytes, startPoint + 8, right, 0, 4);
			int rightInt = TransUtil.byteArrayToInt(right);
			System.arraycopy(sendbytes, startPoint + 12, bottom, 0, 4);
			int bottomInt = TransUtil.byteArrayToInt(bottom);
			
			// The center is the box midpoint divided by 4, in integer math; for example, left 100
			// and right 300 give (100+300)/2/4 = 50.
			int centerX = (leftInt + rightInt) / 2 / 4;
			int centerY = (topInt + bottomInt) / 2 / 4;
			
			faceDetectInfo.faceCenter = new Point(centerX, centerY);
			
			int w = rightInt - leftInt;
			int h = bottomInt - topInt;
			
			// Widens the box by half its size on each side and clamps it to the bitmap. A box
			// spanning 100..300 becomes 0..400 when the bitmap is at least 400 wide.
			leftInt = (leftInt - w / 2) > 0 ? (leftInt - w / 2) : 0;
			topInt = (topInt - h / 2) > 0 ? (topInt - h / 2) : 0;
			rightInt = (rightInt + w / 2) < bmp.getWidth() ? (rightInt + w / 2) : bmp.getWidth();
			bottomInt = (bottomInt + h / 2) < bmp.getHeight() ? (bottomInt + h / 2) : bmp.getHeight();
			
			ByteArrayOutputStream faceOnly = new ByteArrayOutputStream();
			// The crop is kept on faceDetectInfo because registerUser sends that bitmap.
			Bitmap bitmap = Bitmap.createBitmap(bmp, leftInt, topInt, rightInt - leftInt, bottomInt - topInt, null, false);
			faceDetectInfo.bmp = bitmap;
			
			bitmap.compress(Bitmap.CompressFormat.JPEG, GlobalConfig.JPEG_QUALITY, faceOnly);
			
			// 3.保存palm图的ByteArrayOutputStream
			faceDetectInfo.list.add(faceOnly);
			
			//启动采集动作
			faceDetectInfo.faceID = dwTrackId;
			if(isStartAction)
			{
				isStartAction = false;
				// A negative return means the engine did not take the action, so the flag is
				// rearmed.
				int setAction = opencv.VFCSetFLDByTrackId(nVFCHandle, actionType, dwTrackId);
				
				if(setAction < 0)
				{
					isStartAction = true;
				}
			}
			
			// 获取动作
			 getAction(ppdjVFCVideoFaceInfoByte, faceDetectInfo);
		}
		return faceDetectInfo;
	}
	
	/**
	 * 获取动作信息
	 * @param ppdjVFCVideoFaceInfoByte
	 * @param faceDetectInfo
	 */
	private void getAction(byte[] ppdjVFCVideoFaceInfoByte, FaceDetectInfo faceDetectInfo)
	{
		// 人脸数目
		int nsrcPos = 0;
		// Walks the result with nsrcPos as a cursor, reading each field as a 4-byte int through
		// TransUtil.
		byte[] nface = new byte[4];
		System.arraycopy(ppdjVFCVideoFaceInfoByte, nsrcPos, nface, 0, 4);
		nsrcPos += 4;
		int facenum = TransUtil.byteArrayToInt(nface);
		
		// 人脸ID
		System.arraycopy(ppdjVFCVideoFaceInfoByte, nsrcPos, nface, 0, 4);
		nsrcPos += 4;
		int faceId = TransUtil.byteArrayToInt(nface);
		
		// landmark
		byte[] landmarkSize = new byte[4];
		System.arraycopy(ppdjVFCVideoFaceInfoByte, nsrcPos, landmarkSize, 0, 4);
		nsrcPos += 4;
		int dwLandmarkSize = TransUtil.byteArrayToInt(landmarkSize);
		// Skips 16 bytes per face box and 4 per landmark value. With 1 face and 10 landmarks, the
		// cursor moves from 12 to 12+16+40 = 68.
		nsrcPos += facenum * 16;
		nsrcPos += dwLandmarkSize * 4;
		
		// 人脸图像尺寸
		byte[] faceImgWidthByte = new byte[4];
		System.arraycopy(ppdjVFCVideoFaceInfoByte, nsrcPos, faceImgWidthByte, 0, 4);
		nsrcPos += 4;
		int faceImgWidth = TransUtil.byteArrayToInt(faceImgWidthByte);
		byte[] faceImgHeightByte = new byte[4];
		System.arraycopy(ppdjVFCVideoFaceInfoByte, nsrcPos, faceImgHeightByte, 0, 4);
		nsrcPos += 4;
		int faceImgHeight = TransUtil.byteArrayToInt(faceImgHeightByte);
		// The face image uses 3 bytes per pixel, so a 64x64 image skips 12288 bytes.
		int nfaceimgsize = faceImgWidth * faceImgHeight * 3;	
		// 跳过人脸图像数据及其后的4个字节
		nsrcPos = nsrcPos + nfaceimgsize + 4;
		
		// 获取张嘴、摇头、点头动作
		byte[] node = new byte[4];
		System.arraycopy(ppdjVFCVideoFaceInfoByte, nsrcPos, node, 0, 4);
		nsrcPos += 4;
				
		// Three consecutive ints are stored unchanged in mouth, shark and node.
		int MouthMovement = TransUtil.byteArrayToInt(node);
		faceDetectInfo.mouth = MouthMovement;
		byte[] sharkBy = new byte[4];
		System.arraycopy(ppdjVFCVideoFaceInfoByte, nsrcPos, sharkBy, 0, 4);
		nsrcPos += 4;
		int shake = TransUtil.byteArrayToInt(sharkBy);
		faceDetectInfo.shark = shake;
		byte[] yzBy = new byte[4];
		System.arraycopy(ppdjVFCVideoFaceInfoByte, nsrcPos, yzBy, 0, 4);
		nsrcPos += 4;
		int yzNode = TransUtil.byteArrayToInt(yzBy);
		faceDetectInfo.node = yzNode;
	}
	
	/**
	 * Little-endian, lowest byte first: 0x01020304 gives 04 03 02 01.
	 */
	private byte[] intToBytes(int value)
	{
	    byte[] src = new byte[4];
	    src[3] =  (byte) ((value >> 24) & 0xFF);  
	    src[2] =  (byte) ((value >> 16) & 0xFF);  
	    src[1] =  (byte) ((value >> 8) & 0xFF); 
	    src[0] =  (byte) (value & 0xFF);  
	    return src;
	}
	
	/**
	 * Reused by every getFaceInfo call, and null until configPara runs.
	 */
	int[] intData = null;
	byte[] byteData = null;
	byte[] rgb = null;
	/**
	 * Keeps red, green and blue and drops alpha, so 0xFF112233 becomes 11 22 33. bData needs at
	 * least 3*len bytes.
	 */
	private void intArr2byteArr(int[] iData, byte[] bData, int len)
	{
		for (int i = 0; i < len; i++)
		{
			int curI = iData[i];
			bData[i * 3] = (byte)((curI >> 16) & 0xff);
			bData[i * 3 + 1] = (byte)((curI >> 8) & 0xff);
			bData[i * 3 + 2] = (byte)(curI & 0xff);
		}
	}
	
	Buffer picB = null;
	/**
	 * The file must decode to the configured size at 4 bytes per pixel, or copyPixelsToBuffer
	 * throws because picB is too small. A file that is missing or does not decode gives null.
	 */
	public FaceDetectInfo getFaceInfo(String path)
	{
		// Allocated anew on each call, at 4 bytes per pixel of the configured size.
		picB = ByteBuffer.allocate(dwImgHeight * dwImgWidth * 4);
         
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		int bmpLen = bitmap.getByteCount();
		bitmap.copyPixelsToBuffer(picB);
		
			// From here, byteData shares the buffer's backing array.
			byteData = (byte[]) picB.array();
			picB.clear();
			
			// Converts bmpLen ARGB bytes into rgb, which holds 3 bytes per configured pixel.
			opencv.VFCARGBtoRGB(byteData, rgb, bmpLen);
			
			return detectFaceInfo(rgb);
	}
	
	/**
	 * The bitmap must match the configured size, since intData was sized from it. Its pixels land
	 * in byteData as packed RGB.
	 */
	public FaceDetectInfo getFaceInfo(Bitmap bitmap)
	{
		int len = intData.length;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		// 获取bitmap数据
		bitmap.getPixels(intData, 0, width, 0, 0, width, height);
		
		
		intArr2byteArr(intData, byteData, len);
		
		return detectFaceInfo(byteData);
	}
	
	/**
	 * 上传原图和palm图进行检测
	 * @param faceDetectInfo
	 */
	public void faceDetect(FaceDetectInfo faceDetectInfo)
	{
		// Needs a non-null result from getFaceInfo whose list was filled by detectFaceInfo.
		ByteArrayOutputStream picData = (ByteArrayOutputStream) faceDetectInfo.list.get(1);
		ByteArrayOutputStream faceOnly = (ByteArrayOutputStream) faceDetectInfo.list.get(2);
		
		VDParam vdParam = new VDParam();
		vdParam.picData = picData;
		vdParam.faceOnly = faceOnly;
		vdParam.faceID = faceDetectInfo.faceID;
		// onPostExecute runs on the main thread and posts the result with what = 1.
		VedioDetectTask vedioDetectTask = new VedioDetectTask()
		{
			@Override
			protected void onPostExecute(VDResult vdResult) 
			{
				Message m = receiverHandler.obtainMessage();
				m.what = 1;
				m.obj = vdResult;
				m.sendToTarget();
				
				super.onPostExecute(vdResult);
			}
		};
		
		// get is called while the local variable still holds the task, so it returns that task.
		WeakReference<AsyncTask> iceAsyncTask = new WeakReference<AsyncTask>(vedioDetectTask);
		((VedioDetectTask)iceAsyncTask.get()).execute(vdParam);
		
	}
	
	/**
	 * Sends the full-frame JPEG, face-crop bitmap and face center with the id and name. The
	 * outcome is posted with what = 5.
	 */
	public void registerUser(String userID, String userName, FaceDetectInfo faceDetectInfo)
	{
		ARParam arParam = new ARParam();
		arParam.picData = (ByteArrayOutputStream) faceDetectInfo.list.get(1);
		arParam.userName = userName;
		arParam.userID = userID;
		arParam.bmp = faceDetectInfo.bmp;
		arParam.faceCenter = faceDetectInfo.faceCenter;
		AutoRegisteredTask autoRegisteredTask = new AutoRegisteredTask()
		{
			@Override
			protected void onPostExecute(ARResult arResult) 
			{
				Message m = receiverHandler.obtainMessage();
				m.what = 5;
				m.obj = arResult;
				m.sendToTarget();
				
				super.onPostExecute(arResult);
			}
		};
		
		WeakReference<AsyncTask> iceAsyncTask = new WeakReference<AsyncTask>(autoRegisteredTask);
		((AutoRegisteredTask)iceAsyncTask.get()).execute(arParam);
	}
	
	/**
	 * 根据id删除user
	 * @param userID, 用户id,可以为空，但不能为null
	 * @param userName,用户名, 可以为空， 但是不能为null.
	 */
	public void deleteUser(String userID, String userName)
	{
		// The outcome is posted with what = 3.
		DUParam duParam = new DUParam();
		duParam.userID = userID;
		duParam.userName = userName;
		DeleteUserByIDTask deleteUserByIDTask = new DeleteUserByIDTask()
		{
			@Override
			protected void onPostExecute(DUResult duResult) {
				Message m = receiverHandler.obtainMessage();
				m.what = 3;
				m.obj = duResult;
				m.sendToTarget();
				
				super.onPostExecute(duResult);
			}
		};
		deleteUserByIDTask.execute(duParam);
	}
	
	/**
	 * Reads context, so it must run before onDestory clears it.
	 */
	private void initVFC() {
		
		opencv = new openCV();
		algHandle = new int[2];
		
		String path = context.getApplicationContext().getFilesDir().getPath();
		
		if(isAddModelPath)
		{
			// The model is copied from assets only when modelpath is exactly the app files
			// directory and the file is missing. Other paths are used as given.
			if(modelpath.equals(path))
			{
				// 模型文件不存在时从assets中拷贝
				File file = new File(modelpath, "model_fl.txt");
				if(!file.exists())
				{
					try {
						InputStream read = context.getApplicationContext().getAssets().open("model_fl.txt");
						OutputStream write= new FileOutputStream(modelpath + "/model_fl.txt");
						int readlength;//读取的字节数
						byte[] readbyte=new byte[1024];
						
						// Copies in 1024-byte chunks until read returns -1.
						while ((readlength = read.read(readbyte, 0, 1024)) != -1) 
						{//从read中读数据,读到readbyte中
							write.write(readbyte, 0, readlength);//从readbyte中写数据到write
						}
						
						//关闭流
						read.close();
						write.close();
						
						
					} catch (IOException e) {
						// A failed copy is only printed, and initialization still runs.
						e.printStackTrace();
					}
					 
				}
			}
		}
		
		int numOfHandle = opencv.VFCInitFromModelDir(modelpath, 
				dwImgWidth, 
				dwImgHeight,
				dataFormat,
				minFaceSize, null);
		nVFCHandle = numOfHandle;
		
		// A zero handle is logged and leaves both entries of algHandle at zero.
		if (nVFCHandle == 0)			// 初始化失败
		{
			Log.e("MainActivity","VFCInitFromModelDir Failded:" + nVFCHandle);
		}
		else
		{
			algHandle[GET_FACE_DATA] = numOfHandle;
		}
	}
	
	/**
	 * Creates the directory if needed, shows the target path in a toast, writes bfile, and closes
	 * both streams in finally.
	 */
	private void getFile(byte[] bfile, String filePath, String fileName) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        File dir = null;
        try {
            dir = new File(filePath);
            if(!dir.exists()){//判断文件目录是否存在
                dir.mkdirs();
            }
            file = new File(filePath+"/"+fileName);
            Toast.makeText(context, "file="+file.getAbsolutePath(), Toast.LENGTH_LONG).show();
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bfile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        
	}
	
	/**
	 * Writes the stream to a fixed file path. An IOException is logged with its message, and the
	 * file is closed in finally.
	 */
	private void saveImg(ByteArrayOutputStream baos)
	{
		FileOutputStream fout = null;
		try 
		{
			fout = new FileOutputStream(new File("/mnt/sdcard/00/test.jpg"));
			baos.writeTo(fout);
		} 
		catch (IOException e1) 
		{
			Log.i("io_exception", e1.getMessage());
		}
		finally
		{
			try 
			{
				if(fout != null)
					fout.close();
			} catch (IOException e) 
			{
			}
		}
	}
}

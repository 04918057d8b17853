/*
 * Java side of a native UI bridge. The constructor calls nativeInitUIInterface. The java* methods
 * log, and two of them read and write list.xml in a DeviceList folder under external storage: one
 * returns its text as a String, the other overwrites it from a byte array.
 */
package com.melsatra.jnisdk;

import android.os.Environment;

import com.gViewerX.util.LogUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class LibUIInterface 
{
	/**
	 * Built once when the object is created; the trailing slash lets file names be appended
	 * directly.
	 */
	private final String xmlPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DeviceList/";
	public LibUIInterface()
	{
		// Runs in the constructor, so the native library must already be loaded or construction
		// throws UnsatisfiedLinkError.
		nativeInitUIInterface();
	}
	
	public native void nativeInitUIInterface();
	
	public boolean javaUIInterfaceInit()
	{
		LogUtils.i("LibUIInterface.clazz--->>>javaUIInterfaceInit");
		// Always reports false after logging.
		return false;
	}
	
	public void javaUIInterfaceFinish()
	{
		LogUtils.i("LibUIInterface.clazz--->>>javaUIInterfaceFinish");
	}
	
	/**
	 * Returns the whole file as text, or "" when the file is missing or reading throws, so an
	 * absent file and an empty one look the same to the caller.
	 */
	public String javaUIGetConfigureXml()
	{
		String xmlString = "";
		
		FileInputStream iis = null;
		try 
		{
			File file = new File(xmlPath + "list.xml");
			if(!file.exists())
			{
				return xmlString;
			}
			
			iis = new FileInputStream(file);
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream(2048);

			byte[] temp = new byte[2048];			

			int len;

			// Copies 2048-byte chunks until read returns -1 at end of file.
			while ((len = iis.read(temp)) != -1) {

				bos.write(temp, 0, len);

			}
			
			// The finally block closes the stream again; a second close on a FileInputStream does
			// nothing.
			iis.close();

			byte[] data = bos.toByteArray();
			// Decodes with the platform default charset.
			xmlString = new String(data);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			try { if (iis != null) iis.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		
		LogUtils.i("LibUIInterface.clazz--->>>javaUIGetConfigureXml result:" + xmlString);
		return xmlString;
	}
	
	/**
	 * Overwrites list.xml with the whole xml array. len is only logged and does not limit the
	 * write. Returns false when the file could not be written.
	 */
	public boolean javaUISetConfigureXml(final byte[] xml,final int len) 
	{
		String xmlText = new String(xml);
		LogUtils.i("LibUIInterface.clazz--->>>javaUISetConfigureXml len:" + len + ",xmlText:"+xmlText);
		
		BufferedOutputStream bos=null;
		
		try 
		{
			File xmlDir = new File(xmlPath);
			File xmlFile = new File(xmlPath + "list.xml");

			if(!xmlDir.exists())
			{
				// mkdir creates only the last folder; if a parent is missing it fails quietly,
				// FileOutputStream then throws, and the method returns false.
				xmlDir.mkdir();
			}
			
			// Returns false when the file already exists; the FileOutputStream below truncates it
			// either way.
			if(xmlFile.createNewFile())
			{
				LogUtils.i("LibUIInterface.clazz--->>>javaUISetConfigureXml createNewFile success");
			}
			
			FileOutputStream fos = new FileOutputStream(xmlFile);  
			
			bos = new BufferedOutputStream(fos);  
			
			bos.write(xml);
			bos.flush();

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
            if (bos != null)
            {
                try
                {
	                bos.close();
                }
                catch (IOException e1)
                {
                	e1.printStackTrace();
                }
            }
        }
		
		return true;
	}
}

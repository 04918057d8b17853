/*
 * Sends a picture and a face image to the server's face attendance endpoint on a background thread
 * and reads back who was recognised. On code 0 the result gets a fixed success message plus the
 * matched user's ID, name and similarity value. On code -1 it gets the server's error text, and
 * other codes set only the code. The face ID from the parameter is copied into the result so the
 * caller can match it to the face it sent. Any exception returns null.
 */
package com.ixlerix.xgcameralib.task;

import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ixlerix.xgcameralib.bean.VDParam;
import com.ixlerix.xgcameralib.bean.VDResult;
import com.ixlerix.xgcameralib.config.GlobalConfig;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.ByteArrayInputStream;

public class VedioDetectTask extends AsyncTask<VDParam, Integer, VDResult> {
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected VDResult doInBackground(VDParam... params) {
        VDResult vdResult = new VDResult();
        // Only the first parameter is read; an empty array throws before the try block.
        VDParam vdParam = params[0];
        // Closing the client also closes a connection that an exception left open.
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            CloseableHttpResponse response;
            HttpPost httppost = new HttpPost(GlobalConfig.SERVER_IMG_HOST + "/attendence/faceAttendence");
            // The connect and read timeouts both use the configured value, in milliseconds.
            RequestConfig requestConfig = RequestConfig.custom()
                    .setSocketTimeout(GlobalConfig.HTTP_TIMEOUT)
                    .setConnectTimeout(GlobalConfig.HTTP_TIMEOUT)
                    .build();
            httppost.setConfig(requestConfig);

            MultipartEntityBuilder reqEntityBuilder = MultipartEntityBuilder.create();
            // Two untyped binary parts are sent: picData as userPicture and faceOnly as userFace.
            reqEntityBuilder.addBinaryBody("userPicture", new ByteArrayInputStream(vdParam.picData.toByteArray()));
            reqEntityBuilder.addBinaryBody("userFace", new ByteArrayInputStream(vdParam.faceOnly.toByteArray()));


            HttpEntity httpEntity = reqEntityBuilder.build();
            httppost.setEntity(httpEntity);
            response = httpClient.execute(httppost);
            HttpEntity resEntity = response.getEntity();
            if (resEntity != null) {
                resEntity.getContent();
                String jsonStr = EntityUtils.toString(resEntity);
                System.out.println(jsonStr);
                JSONObject jsonObj = JSONObject.parseObject(jsonStr);
                vdResult.code = jsonObj.getIntValue("code");
                // A missing code reads as 0 through getIntValue, so it takes the success branch.
                if (vdResult.code == 0) {
                    vdResult.msg = "识别成功";
                    vdResult.userID = jsonObj.getString("userID");
                    vdResult.userName = jsonObj.getString("userName");
                    vdResult.similar = jsonObj.getDouble("similarVal");
                } else if (vdResult.code == -1) {
                    vdResult.msg = jsonObj.getString("error");
                }
                EntityUtils.consume(resEntity);
            }

            response.close();
        } catch (Exception e) {
            Log.e("hqf", "" + e.getMessage());
            return null;
        }
        // Copied only when the exchange finished without an exception, including when the reply
        // had no entity.
        vdResult.faceID = vdParam.faceID;
        return vdResult;
    }

    @Override
    protected void onPostExecute(VDResult sdResult) {

    }
}

/*
 * Posts a user's ID, name and picture to the server's registration endpoint on a background thread
 * and turns the JSON reply into a result. Only the first parameter is used. Any exception during
 * the exchange yields null instead of a result, so callers must check for null before reading it.
 */
package com.ixlerix.xgcameralib.task;

import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ixlerix.xgcameralib.bean.ARParam;
import com.ixlerix.xgcameralib.bean.ARResult;
import com.ixlerix.xgcameralib.config.GlobalConfig;

import cz.msebera.android.httpclient.Consts;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.ByteArrayInputStream;

public class AutoRegisteredTask extends AsyncTask<ARParam, Integer, ARResult> {
    @Override
    protected ARResult doInBackground(ARParam... arParams) {
        ARResult arResult = new ARResult();
        // At least one parameter is required; an empty array fails here, before the try block, so
        // that failure is not caught.
        ARParam arParam = arParams[0];
        // Closing the client also closes a connection that an exception left open.
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            CloseableHttpResponse response;
            HttpPost httppost = new HttpPost(GlobalConfig.SERVER_IMG_HOST + "/attendence/userRegister");
            // The connect and read timeouts both use the same configured value, in milliseconds.
            RequestConfig requestConfig = RequestConfig.custom()
                    .setSocketTimeout(GlobalConfig.HTTP_TIMEOUT)
                    .setConnectTimeout(GlobalConfig.HTTP_TIMEOUT)
                    .build();
            httppost.setConfig(requestConfig);

            MultipartEntityBuilder reqEntityBuilder = MultipartEntityBuilder.create();
            // Text parts are sent as UTF-8 so names outside ASCII reach the server intact.
            reqEntityBuilder.addTextBody("userID", arParam.userID, ContentType.create("text/plain", Consts.UTF_8));
            reqEntityBuilder.addTextBody("userName", arParam.userName, ContentType.create("text/plain", Consts.UTF_8));
            // The picture goes as a binary part with no explicit content type.
            reqEntityBuilder.addBinaryBody("userPicture", new ByteArrayInputStream(arParam.picData.toByteArray()));

            HttpEntity httpEntity = reqEntityBuilder.build();
            httppost.setEntity(httpEntity);
            response = httpClient.execute(httppost);

            HttpEntity resEntity = response.getEntity();
            if (resEntity != null) {
                resEntity.getContent();
                // toString reads the whole body. A body that is not JSON makes parseObject throw,
                // and the task then returns null.
                String jsonStr = EntityUtils.toString(resEntity);
                System.out.println(jsonStr);
                JSONObject jsonObj = JSONObject.parseObject(jsonStr);
                // getIntValue yields 0 for a missing key, so absent fields read as 0 rather than
                // failing.
                arResult.code = jsonObj.getIntValue("code");
                arResult.curPicNum = jsonObj.getIntValue("curPicNum");
                arResult.regSuccess = jsonObj.getIntValue("regSuccess");
                EntityUtils.consume(resEntity);
            }

            response.close();
        } catch (Exception e) {
            Log.e("hqf", "" + e.getMessage());
            return null;
        }
        // Reached only when no exception occurred. The bitmap and face centre are carried over so
        // the caller can match the reply to the image it sent.
        arResult.bmp = arParam.bmp;
        arResult.faceCenter = arParam.faceCenter;
        return arResult;
    }

    @Override
    protected void onPostExecute(ARResult arResult) {
        super.onPostExecute(arResult);

    }
}

/*
 * Asks the server to delete a user by posting their ID and name as multipart text on a background
 * thread, then fills a result with the reply's code and a message. A code of 0 gets a fixed
 * success message, and any other code takes the reply's error text. The requested ID is copied
 * into the result so the caller knows which user it concerns. Any exception returns null.
 */
package com.ixlerix.xgcameralib.task;

import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ixlerix.xgcameralib.bean.DUParam;
import com.ixlerix.xgcameralib.bean.DUResult;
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

public class DeleteUserByIDTask extends AsyncTask<DUParam, Integer, DUResult> {
    @Override
    protected DUResult doInBackground(DUParam... params) {
        // Only the first parameter is read; an empty array throws here, outside the try block.
        DUParam duParam = params[0];
        DUResult duResult = new DUResult();
        // Closing the client also closes a connection that an exception left open.
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            CloseableHttpResponse response;
            HttpPost httppost = new HttpPost(GlobalConfig.SERVER_IMG_HOST + "/attendence/userDelete");
            // The connect and read timeouts share the one configured value, in milliseconds.
            RequestConfig requestConfig = RequestConfig.custom()
                    .setSocketTimeout(GlobalConfig.HTTP_TIMEOUT)
                    .setConnectTimeout(GlobalConfig.HTTP_TIMEOUT)
                    .build();
            httppost.setConfig(requestConfig);

            MultipartEntityBuilder reqEntityBuilder = MultipartEntityBuilder.create();
            reqEntityBuilder.addTextBody("userID", duParam.userID, ContentType.create("text/plain", Consts.UTF_8));
            reqEntityBuilder.addTextBody("userName", duParam.userName, ContentType.create("text/plain", Consts.UTF_8));

            HttpEntity httpEntity = reqEntityBuilder.build();
            httppost.setEntity(httpEntity);
            response = httpClient.execute(httppost);

            HttpEntity resEntity = response.getEntity();
            if (resEntity != null) {
                resEntity.getContent();
                String jsonStr = EntityUtils.toString(resEntity);
                System.out.println(jsonStr);
                JSONObject jsonObj = JSONObject.parseObject(jsonStr);
                // A missing code reads as 0 through getIntValue and is treated as success.
                int code = jsonObj.getIntValue("code");
                duResult.code = code;
                if (code == 0) {
                    duResult.msg = "删除成功";
                } else {
                    // If the reply has no error field, this message is null.
                    duResult.msg = jsonObj.getString("error");
                }
                EntityUtils.consume(resEntity);
            }

            response.close();
        } catch (Exception e) {
            Log.e("hqf", "" + e.getMessage());
            return null;
        }
        // Set only on the path without an exception. A response with no entity still yields a
        // result with this ID, and the code keeps its default.
        duResult.userID = duParam.userID;
        return duResult;
    }

    @Override
    protected void onPostExecute(DUResult duResult) {
        super.onPostExecute(duResult);

    }
}

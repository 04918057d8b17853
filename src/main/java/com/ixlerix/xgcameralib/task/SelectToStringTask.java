/*
 * Looks up a user on the server by posting one text value as the field userIDSlice, then reads the
 * user's ID and name from the JSON reply. The ID and name are filled in only when the reply's code
 * is 0; otherwise just the code is set. Nothing from the parameter is copied into the result, and
 * any exception returns null.
 */
package com.ixlerix.xgcameralib.task;

import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ixlerix.xgcameralib.bean.STParam;
import com.ixlerix.xgcameralib.bean.STResult;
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

public class SelectToStringTask extends AsyncTask<STParam, Integer, STResult> {
    @Override
    protected STResult doInBackground(STParam... params) {
        STResult stResult = new STResult();
        // Only the first parameter is used; an empty array throws outside the try block.
        STParam stParam = params[0];
        // Closing the client also closes a connection that an exception left open.
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            CloseableHttpResponse response;
            HttpPost httppost = new HttpPost(GlobalConfig.SERVER_IMG_HOST + "/attendence/userQuery");
            RequestConfig requestConfig = RequestConfig.custom()
                    .setSocketTimeout(GlobalConfig.HTTP_TIMEOUT)
                    .setConnectTimeout(GlobalConfig.HTTP_TIMEOUT)
                    .build();
            httppost.setConfig(requestConfig);

            MultipartEntityBuilder reqEntityBuilder = MultipartEntityBuilder.create();
            // The whole lookup key is the single string in the parameter, sent as UTF-8 text.
            reqEntityBuilder.addTextBody("userIDSlice", stParam.str, ContentType.create("text/plain", Consts.UTF_8));

            HttpEntity httpEntity = reqEntityBuilder.build();
            httppost.setEntity(httpEntity);
            response = httpClient.execute(httppost);
            HttpEntity resEntity = response.getEntity();
            if (resEntity != null) {
                resEntity.getContent();
                String jsonStr = EntityUtils.toString(resEntity);
                System.out.println(jsonStr);
                // A non-JSON body makes parseObject throw, and the catch turns that into a null
                // result.
                JSONObject jsonObj = JSONObject.parseObject(jsonStr);
                stResult.code = jsonObj.getIntValue("code");
                // getIntValue gives 0 when the key is missing, so a reply with no code also takes
                // this branch.
                if (stResult.code == 0) {
                    stResult.userID = jsonObj.getString("userID");
                    stResult.userName = jsonObj.getString("userName");
                }
                EntityUtils.consume(resEntity);
            }
            response.close();
        } catch (Exception e) {
            Log.e("hqf", "" + e.getMessage());
            return null;
        }
        // If the response had no entity, the result carries only its default values.
        return stResult;
    }

    @Override
    protected void onPostExecute(STResult stResult) {
        super.onPostExecute(stResult);

    }
}

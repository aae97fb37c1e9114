/*
 * Uploads an image file and hands the parsed reply to a callback. getInstance lazily creates one
 * shared object. Each uploadImage call starts its own thread, which builds a multipart POST, runs
 * it synchronously, parses the body with Gson into a list of UploadImageResponse and calls
 * onSuccess; any exception leads to onFailure instead. Both callbacks run on that background
 * thread, not on the caller's thread.
 */
package com.example.rezeq.wazza.api;

import android.util.Base64;
import android.util.Log;

import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.api.ApiResponses.UploadImageResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpApi {
    private static OkHttpApi api;

    private OkHttpApi() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static OkHttpApi getInstance() {
        if (api == null) {
            api = new OkHttpApi();
        }
        return api;
    }

    public void uploadImage(final File image, final ApiCallback callback ) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    MediaType MEDIA_TYPE = MediaType.parse("image/*");

                    // The kgId query value comes from MainApplication.getKinderGarden(). If that
                    // returns null, the resulting NullPointerException is caught below and
                    // reported through onFailure.
                    String url = Constants.BASE_URL + Constants.UPLOAD_PHOTO + "?kgId=" + MainApplication.getKinderGarden().getId();
                    String authHeaderValue = "Basic "+Base64.encodeToString(("API_USER"+":"+"API_PASSWORD").getBytes(), Base64.NO_WRAP);
                    RequestBody postBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("test", image.getName(),
                                    RequestBody.create(MEDIA_TYPE, image))
                            .build();

                    Request request = new Request.Builder()
                            .url(url)
                            .post(postBody)
                            .addHeader("Authorization", authHeaderValue)
                            .addHeader("Content-Type", "application/x-www-form-urlencoded")
                            .addHeader("Accept", "application/json")
                            .build();


                    OkHttpClient client = new OkHttpClient();
                    // execute() blocks, which is why this runs on its own thread. No status code
                    // is checked, so the body of a non-2xx reply also goes on to parsing.
                    Response response = client.newCall(request).execute();
                    String responsestring = response.body().string();

                    // The body must be a JSON array; otherwise Gson throws, and the catch turns
                    // that into onFailure.
                    Type listType =
                            new TypeToken<ArrayList<UploadImageResponse>>() {
                            }.getType();
                    ArrayList<UploadImageResponse> advArray =
                            new Gson().fromJson(responsestring, listType);

                    Log.d("response", "uploadImage:" + responsestring);
                    callback.onSuccess(advArray);
                } catch (Exception e) {
                    Log.e("ssss", "Error: " + e.getLocalizedMessage());
                    callback.onFailure(e.getLocalizedMessage());
                }
            }
        }).start();


    }


}

/*
 * Sends a kindergarten id and a list of Base64-encoded images for Gson to serialize. Values are
 * stored as given, and the list is kept by reference.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UploadImageBase64Request {

    /**
     * Sent under the key kgId, not KinderGardenId as in the other requests, so changing this
     * annotation changes the key the receiver sees.
     */
    @SerializedName("kgId")
    private int KinderGardenId;

    /**
     * Each list element becomes one JSON string under the key ImagesBase64; the field name
     * Base64Images does not appear in the JSON.
     */
    @SerializedName("ImagesBase64")
    private ArrayList<String> Base64Images;


    public UploadImageBase64Request() {
    }

    public UploadImageBase64Request(int KinderGardenId, ArrayList<String> Base64Images) {
        this.KinderGardenId = KinderGardenId;
        this.Base64Images = Base64Images;
    }

    public int getKinderGardenId() {
        return KinderGardenId;
    }

    public void setKinderGardenId(int KinderGardenId) {
        this.KinderGardenId = KinderGardenId;
    }

    public ArrayList<String> getBase64Images() {
        return Base64Images;
    }

    public void setBase64Images(ArrayList<String> Base64Images) {
        this.Base64Images = Base64Images;
    }
}

/*
 * Bundles what is needed to register a device's token for an account and kindergarten, which Gson
 * serializes under the keys in the SerializedName annotations. Values are stored as given, except
 * SystemType, which a caller can only set to the fixed value 1.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import com.google.gson.annotations.SerializedName;

public class RegisterTokenRequest {

    @SerializedName("AccountId")
     private  int AccountId;

    @SerializedName("KinderGardenId")
    private int KinderGardenId;

    @SerializedName("Uuid")
    private String Uuid;

    @SerializedName("RegistrationToken")
    private String RegistrationToken;

    @SerializedName("SystemType")
    private  int SystemType;

    @SerializedName("DeviceName")
    private  String DeviceName;

    /**
     * The Java field starts lower-case, but the annotation still sends it under the key
     * VersionCodeApp. Because it is a double, a whole number such as 12 is written as 12.0.
     */
    @SerializedName("VersionCodeApp")
    private  double  versionCodeApp;


    public int getAccountId() {
        return AccountId;
    }

    public void setAccountId(int accountId) {
        AccountId = accountId;
    }

    public int getKinderGardenId() {
        return KinderGardenId;
    }

    public void setKinderGardenId(int kinderGardenId) {
        KinderGardenId = kinderGardenId;
    }

    public String getUuid() {
        return Uuid;
    }

    public void setUuid(String uuid) {
        Uuid = uuid;
    }

    public String getRegistrationToken() {
        return RegistrationToken;
    }

    public void setRegistrationToken(String registrationToken) {
        RegistrationToken = registrationToken;
    }

    public int getSystemType() {
        return SystemType;
    }

    /**
     * Takes no argument and always stores 1; until it is called, SystemType stays 0.
     */
    public void setSystemType() {
        SystemType =1;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }


    public double getVersionCodeApp() {
        return versionCodeApp;
    }

    public void setVersionCodeApp(double versionCodeApp) {
        this.versionCodeApp = versionCodeApp;
    }

}

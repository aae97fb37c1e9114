package com.example.rezeq.wazza.api.ApiResponses;

import com.example.rezeq.wazza.models.Account;
import com.example.rezeq.wazza.models.KinderGarden;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer to a verified login code. It extends GeneralResponse because Api reads some error bodies
 * as LoginResponse into a GeneralResponse variable.
 */
public class LoginResponse extends GeneralResponse {

    @SerializedName("Account")
    private Account account;

    @SerializedName("KinderGarden")
    private KinderGarden kinderGarden;

    /**
     * Role names such as "admin", "teacher", "parent".
     */
    @SerializedName("UserRole")
    private ArrayList<String> userRole;

    public Account getAccount() {
        return account;
    }

    public KinderGarden getKinderGarden() {
        return kinderGarden;
    }

    public ArrayList<String> getUserRole() {
        return userRole;
    }
}

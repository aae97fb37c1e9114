package com.example.rezeq.wazza.api.ApiResponses;

/**
 * Result of an Api call: onSuccess gets the parsed body (cast by the caller), onFailure a message
 * to show.
 */
public interface ApiCallback {

    void onSuccess(Object object);

    void onFailure(String message);
}

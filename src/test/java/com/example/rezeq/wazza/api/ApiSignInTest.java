/*
 * Tests the Api client's sign-in calls against the in-memory backend. generateToken returns the
 * code the backend recorded for the phone, login with that code yields account, school and roles,
 * and a wrong code fails with the server's message. Each call hands a Result to the request and
 * waits until a callback fires.
 */
package com.example.rezeq.wazza.api;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.api.ApiResponses.GenerateTokenResponse;
import com.example.rezeq.wazza.api.ApiResponses.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;

import stub.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(AppTestRunner.class)
public class ApiSignInTest {

    /** The seeded teacher's phone, as the login screen sends it (country code + number). */
    private static final String TEACHER_PHONE = "962790000002";

    /**
     * Either callback sets done, so call() stops waiting on success and on failure alike, leaving
     * the field it did not set null.
     */
    static class Result implements ApiCallback {
        Object value;
        String error;
        boolean done;

        @Override
        public void onSuccess(Object response) {
            value = response;
            done = true;
        }

        @Override
        public void onFailure(String message) {
            error = message;
            done = true;
        }
    }

    private static Result call(java.util.function.Consumer<ApiCallback> request) {
        Result result = new Result();
        request.accept(result);
        AppTestRunner.waitFor(() -> result.done);
        return result;
    }

    @Test
    public void codeThenLoginGivesAccountKinderGardenAndRoles() {
        Result token = call(cb -> Api.getInstance().generateToken(TEACHER_PHONE, cb));
        String code = ((GenerateTokenResponse) token.value).getActivationCode();
        // The returned code must equal the one the backend last issued for this phone.
        assertEquals(Backend.start().lastCode(TEACHER_PHONE), code);

        Result login = call(cb -> Api.getInstance().login(TEACHER_PHONE, code, cb));
        assertNull(login.error);
        LoginResponse response = (LoginResponse) login.value;
        assertEquals("Tamer Teacher", response.getAccount().getName());
        assertEquals("Sunflower Kindergarten", response.getKinderGarden().getName());
        assertEquals(Collections.singletonList("teacher"), response.getUserRole());
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() {
        Result token = call(cb -> Api.getInstance().generateToken(TEACHER_PHONE, cb));
        String code = ((GenerateTokenResponse) token.value).getActivationCode();
        // Issued codes are five digits, so if the issued one is 00000 the test uses 11111, which
        // guarantees a mismatch.
        String wrong = code.equals("00000") ? "11111" : "00000";

        Result login = call(cb -> Api.getInstance().login(TEACHER_PHONE, wrong, cb));
        assertNull(login.value);
        assertEquals("Invalid verification code", login.error);
    }
}

package com.example.rezeq.wazza;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import stub.backend.Backend;

/**
 * Starts the backend stand-in once per JVM, before any app class is loaded, and points the app's
 * server address (Constants.BASE_URL) at it. The stand-in is shared with the tests, not
 * loaded again inside each Robolectric sandbox.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        System.setProperty("wazza.base_url", Backend.start().baseUrl());
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stub.backend")
                .doNotAcquirePackage("com.google.gson")
                .build();
    }

    /** After each test, lets the app's answers still on their way land, so none reaches the next test's screens. */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(AppTestRunner.class.getName()).getMethod("settle").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }

    /** Runs the main looper until the app's server calls are answered and their answers, and the calls those make, have run. */
    public static void settle() {
        okhttp3.Dispatcher calls = calls();
        do {
            waitFor(() -> calls.runningCallsCount() == 0);
            ShadowLooper.idleMainLooper();
        } while (calls.runningCallsCount() > 0);
    }

    /** The app's server calls under way. */
    public static okhttp3.Dispatcher calls() {
        try {
            Field retrofit = com.example.rezeq.wazza.api.Api.class.getDeclaredField("retrofit");
            retrofit.setAccessible(true);
            return ((okhttp3.OkHttpClient) ((retrofit2.Retrofit) retrofit.get(com.example.rezeq.wazza.api.Api.getInstance()))
                    .callFactory()).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, where the app's network callbacks arrive, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

package com.example.rezeq.wazza;

import com.google.firebase.FirebaseApp;

/**
 * Robolectric runs this in place of MainApplication. On a device FirebaseInitProvider (declared
 * in the manifest) starts Firebase before the application; Robolectric creates no providers at
 * start, so this does that one step first.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}

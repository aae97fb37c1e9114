// Stand-in for the CameraKit camera library (not served): a camera error, named by the listener only.
package com.wonderkiln.camerakit;

public class CameraKitError {
}

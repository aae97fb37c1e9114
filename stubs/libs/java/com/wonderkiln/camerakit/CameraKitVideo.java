// Stand-in for the CameraKit camera library (not served): a camera video, named by the listener only.
package com.wonderkiln.camerakit;

public class CameraKitVideo {
}

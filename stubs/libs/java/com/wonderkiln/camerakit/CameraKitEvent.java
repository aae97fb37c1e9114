// Stand-in for the CameraKit camera library (not served): a camera event, named by the listener only.
package com.wonderkiln.camerakit;

public class CameraKitEvent {
}

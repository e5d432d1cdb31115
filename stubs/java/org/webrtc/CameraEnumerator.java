// Stand-in for the WebRTC media engine (org.webrtc): lists the cameras and makes capturers.
package org.webrtc;

/**
 * The cameras of the device, by name.
 */
public interface CameraEnumerator {

    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}

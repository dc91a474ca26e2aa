/*
 * Stand-in for WebRTC for Android's VideoSink (not served as a plain jar): receives video frames.
 */
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}

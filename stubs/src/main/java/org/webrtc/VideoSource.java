/*
 * Stand-in for WebRTC for Android's VideoSource (not served as a plain jar): b() hands a frame to
 * the source, which keeps the last frame it got.
 */
package org.webrtc;

public class VideoSource {
    public VideoFrame lastFrame;

    public static void b(VideoSource source, VideoFrame frame) {
        source.lastFrame = frame;
    }
}

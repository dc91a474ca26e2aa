/*
 * Stand-in for WebRTC for Android's VideoFrame (not served as a plain jar): one video frame.
 */
package org.webrtc;

public class VideoFrame {
}

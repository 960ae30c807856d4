// Stand-in for the Agora RTC SDK's VideoCanvas: the view local video renders into (the app passes none).
package io.agora.rtc.video;

public class VideoCanvas {
}

package com.tencent.tcgui.listener;

/** Receives each controller event packed as a JSON string for the cloud game. */
public interface PackEventListener {
    void onPackEventData(String data);
}

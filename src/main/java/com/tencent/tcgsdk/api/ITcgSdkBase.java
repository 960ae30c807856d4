package com.tencent.tcgsdk.api;

import com.tencent.tcgsdk.api.datachannel.IDataChannel;
import com.tencent.tcgsdk.api.datachannel.IDataChannelListener;
import com.tencent.tcgsdk.bean.ServerSession;

/**
 * SDK surface shared by the game views. It covers the lifecycle (start, reconnect, stop, pause,
 * resume), the stream profile, audio, data channels and listener registration.
 */
public interface ITcgSdkBase {

    /**
     * sdk start
     * @param sessionId
     */
    void start(String sessionId);

    /**
     * Overload of start(String) that takes a ServerSession instead of a session id string.
     */
    void start(ServerSession session);
    /**
     * replace old renderer with offer one
     */
    void replace(SimpleGameView<? extends IViewRenderer> view);
    /**
     * this function will called by reconnection listener if reconnect is triggered.
     *
     */
    void reconnect();
    /** sdk stop
     *
     */
    void stop();


    /**
     * set sdk track-level log printing handler
     * @param logHandler
     */
    void setLogHandler(ILogger logHandler);

    /**
     * print test info
     */
    void test(String test);


    /**
     * set the stream profile,include width and height of resolution,frame rate
     * @param width console width
     * @param height console height
     * @param frameRate console frame rate
     */
    void setStreamProfile(int width,int height,int frameRate,IRTCResult callback);

    /**
     * Same as the four-argument setStreamProfile, but also takes a BitrateUnit.
     */
    void setStreamProfile(int width,int height,int frameRate,
                          BitrateUnit unit,IRTCResult callback);

    /**
     * you can send key maps directly to the cloud
     *
     * @param data
     */
    void sendKmEvents(String data);



    /**
     * get sdk volume
     * @return
     */
    float getVolume();

    /**
     * sdk set volume
     * @param volume
     */
    void setVolume(float volume);

    /**
     * sdk set volume with userId
     * @param volume
     */
    void setVolume(String uuid,float volume);
    /**
     * Enables/Disables the local audio capture.
     *
     * This method disables/re-enables the
     * audio capture.
     * @param enabled
     */
    void enableLocalAudio(boolean enabled);
    /**
     *
     * @param volume. Microphone gain.
     */
    void setMicVolume(float volume);



    /**
     * 注册Stat回调
     *  如果需要统计数据，请注册此回调
     * @param listener
     */
    void registerStatsListener(IStatsListener listener);
    /**
     *
     * 反注册stats 回调
     * @param listener
     */
    void unRegisterStatsListener(IStatsListener listener);


    /**
     *
     * 注册异常盯屏的回调
     *
     * @param listener
     */
    void registerIDleListener(IIDleListener listener);

    /**
     * 反注册异常盯屏回调
     *
     * @param listener
     */
    void unRegisterIDleListener(IIDleListener listener);



    /**
     * 注册抖动回调
     * @param listener
     */
    void registerJitterListener(IJitterListener listener);

    /**
     * Counterpart of registerJitterListener.
     */
    void unRegisterJitterListener(IJitterListener listener);



    /**
     * 注册sdk 状态回调
     *
     * @param listener
     */
    void registerTcgListener(ITcgListener listener);
    /**
     * 反注册SDK状态回调
     *
     * @param listener
     */
    void unRegisterTcgListener(ITcgListener listener);


    /**
     * 注册SDK帧率检测的回调
     * 均由用户自己决定是否需要处理退出判断
     * @param listener
     */
    void registerLowFPSListener(ILowFPSListener listener);
    /**
     * 反注册SDK帧率检测的回调
     * @param listener
     */
    void unRegisterLowFPSListener(ILowFPSListener listener);


    /**
     * 注册重连回调
     *
     * @param listener
     */
    void registerReconnectListener(IReconnectListener listener);
    /**
     *  解注册重连回调
     *
     * @param listener
     */
    void unRegisterReconnectListener(IReconnectListener listener);

    /**
     * set sdk state on
     */
    void resume(IRTCResult callback);
    /**
     * set sdk state off
     */
    void pause(IRTCResult callback);

        /**
         * create a dataChannel,
         * @param label channel label
         * @param dataChannelListener
         * @return the DataChannel interface
         */
    IDataChannel createDataChannel(int label, IDataChannelListener dataChannelListener);

    /**
     * Register and unregister listeners for resolution changes. Each listener should be removed
     * with the same instance that was added.
     */
    void registerResolutionChangeListener(IResolutionChangeListener listener);
    void unRegisterResolutionChangeListener(IResolutionChangeListener listener);

}

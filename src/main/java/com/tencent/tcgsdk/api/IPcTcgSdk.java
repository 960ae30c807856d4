package com.tencent.tcgsdk.api;

import com.tencent.tcgsdk.api.multiplayer.IMultiPlayer;

import org.json.JSONArray;

/**
 * PC-game extension of ITcgSdkBase. It adds mouse, keyboard, cursor, gamepad, login-helper and
 * game-process controls, plus the listener registrations for each.
 */
public interface IPcTcgSdk extends ITcgSdkBase {
    /**
     * You need to call this interface to hide your cursor(used for mobile input)
     * before you call sendMouseLeft/sendMouseRight/setRemoteCursorType.
     */
    void checkCursorVisibility();
    /**
     * Set cursor type to server
     * @param type 0 : arrow   6 : ibeam
     */
    void setRemoteCursorType(int type);
    /**
     * Same as setRemoteCursorType(int), but also takes an IRTCResult callback.
     */
    void setRemoteCursorType(int type,IRTCResult callback);

    /**
     * When user press/release left button,call this function to sync
     * with the cloud
     * @param pressed  true : you press the button  false: you release the button
     */
    void sendMouseLeft(boolean pressed);
    /**
     * Same as sendMouseLeft(boolean), but also takes an IRTCResult callback.
     */
    void sendMouseLeft(boolean pressed,IRTCResult callback);
    /**
     * When user press/release middle button,call this function to sync
     * with the cloud
     * @param pressed true : you press the button false: you release the button
     */
    void sendMouseMiddle(boolean pressed);
    /**
     * Same as sendMouseMiddle(boolean), but also takes an IRTCResult callback.
     */
    void sendMouseMiddle(boolean pressed,IRTCResult callback);

    /**
     * When user press/release right button,call this function to sync
     * with the cloud
     * @param pressed  true : you press the button  false: you release the button
     */
    void sendMouseRight(boolean pressed);
    /**
     * Same as sendMouseRight(boolean), but also takes an IRTCResult callback.
     */
    void sendMouseRight(boolean pressed,IRTCResult callback);

    /**
     * When user scrolls the mouse wheel,call this function to send
     * the scroll value to the cloud
     * @param value >0： forward <0： back
     */
    void sendMouseScroll(int value);
    /**
     * Same as sendMouseScroll(int), but also takes an IRTCResult callback.
     */
    void sendMouseScroll(int value,IRTCResult callback);

    /**
     * @param text If you need to input text to the cloud, just simply call this function.
     * Make sure that the game has a input lineedit which can be located by the mouse
     * using sendMouseLeft/sendMouseRight/mouseMove
     */
    void pasteInputBox(String text,IRTCResult callback);

    /**
     * When user press/release shift key,call this function to sync
     * with the cloud
     * @param pressed  true : you press the button  false: you release the button
     */
    void sendShiftKey(boolean pressed);
    /**
     * Same as sendShiftKey(boolean), but also takes an IRTCResult callback.
     */
    void sendShiftKey(boolean pressed,IRTCResult callback);
    /**
     * When user press/release specific key,call this function to sync
     * with the cloud.
     * @param keyCode android keyCode
     * @param pressed true : you press the button  false: you release the button
     */
    void sendKeyboardEvent(int keyCode,boolean pressed,IRTCResult callback);
    /**
     * Mock mouse movement with offsetX & offsetY.
     * @param offsetX Horizontal offset.
     * @param offsetY Vertical offset.
     */
    void mouseDeltaMove(int offsetX,int offsetY);
    /**
     * Mock mouse movement to an absolute position(x,y).
     * @param x X value
     * @param y Y value
     */
    void mouseMove(int x,int y);


    /**
     * Register the listener. If a callback occurs, we should reset the right console resolution
     * by @setStreamProfile
     * @param listener Remote callback when remote desktop orientation or resolution changes.
     */
    void registerRemoteDesktopChangeListener(IDesktopListener listener);
    /**
     * Counterpart of registerRemoteDesktopChangeListener.
     */
    void unRegisterRemoteDesktopChangeListener(IDesktopListener listener);

    /**
     * There is no matching register method; checkCursorPos is the call that takes an
     * IRemoteCursorPosListener.
     */
    void unRegisterRemoteCursorPosListener(IRemoteCursorPosListener listener);

    /**
     * Register the listener. Using this to check if remote cursor is vi sible. If so, we should reset
     * cursor by @checkCursorVisibility.
     * @param listener
     */

    void registerCursorVisibilityChangeListener(IRemoteCursorVisibleListener listener);
    /**
     * Counterpart of registerCursorVisibilityChangeListener.
     */
    void unRegisterCursorVisibilityChangeListener(IRemoteCursorVisibleListener listener);

    /**
     * Register the listener. Using this to check remote cursor bitmap.
     * If you kept getting a stuck screen, register the listener to check if remote cursor
     * bitmap rendered successfully.
     * @param listener
     */
    void registerCursorBitmapListener(ICursorBitmapListener listener);
    /**
     * Counterpart of registerCursorBitmapListener.
     */
    void unRegisterCursorBitmapListener(ICursorBitmapListener listener);
    /**
     * @param listener cursor position callback
     * call this function .cursor postion will be callback in the listener
     */
    void checkCursorPos(IRemoteCursorPosListener listener);

    /**
     * 注册回调 窗口稳定后 判断输入法是否弹出
     * @param listener inputbox listener
     */
    void registerHitInputBoxListener(IHitInputBoxListener listener);

    /**
     * Counterpart of registerHitInputBoxListener, although its name omits "Box".
     */
    void unRegisterHitInputListener(IHitInputBoxListener listener);
    /**
     * get input method stat,judge if user is inputting text to the remote side
     */
    void getInputMethodStat(IInputMethodCallback inputMethodCallback);


    /**
     * switch the controller for the rtc-based game
     */
    void sendGamePadConnected();
    void sendGamePadDisconnected();
    /**
     * Overloads of the two gamepad calls above that also take an IRTCResult callback.
     */
    void sendGamePadConnected(com.tencent.tcgsdk.api.IRTCResult callback);
    void sendGamePadDisconnected(com.tencent.tcgsdk.api.IRTCResult callback);


    /**
     * replace old renderer with offer one
     */
    void replaceRenderer(PcSurfaceGameView view);


    void registerGameStatusListener(IGameStatusListener listener);
    void unRegisterGameStatusListener(IGameStatusListener listener);
    /**
     * Overloads that accept IGameStatusListener2 instead of IGameStatusListener.
     */
    void registerGameStatusListener(IGameStatusListener2 listener);
    void unRegisterGameStatusListener(IGameStatusListener2 listener);
    void gameRestart(IRTCResult callback);

    void sendSeqRawEvents(JSONArray eventArray);
    void getLoginWindowStat(IAutoLoginWindowStatCallback callback);
    void loginHelper(String account,String passwd,IRTCResult callback);
    void registerRemoteInputStatusListener(IRemoteInputStatusListener listener);
    void unRegisterRemoteInputStatusListener(IRemoteInputStatusListener listener);
    void setCursorStyle(CursorStyle style, IRTCResult callback);
    /**
     * Counterpart of registerHitInputBoxListener2 for the IHitInputBoxListener2 type.
     */
    void unRegisterHitInputListener2(IHitInputBoxListener2 listener);
    void registerHitInputBoxListener2(IHitInputBoxListener2 listener);

    void clearRemoteKeys(IRTCResult callback);
    void resetRemoteCapsLock(IRTCResult callback);

    void registerGameProcessLaunchListener(IGameProcessLaunchListener listener);
    void unRegisterGameProcessLaunchListener(IGameProcessLaunchListener listener);
    void registerGameArchiveListener(IGameArchive.IArchiveListener listener);
    void unRegisterGameArchiveListener(IGameArchive.IArchiveListener listener);

    IMultiPlayer supportMultiPlayer();
    void sendRawEvent(String data);
    /**
     * Same as sendRawEvent(String), but also takes an IRTCResult callback.
     */
    void sendRawEvent(String data,IRTCResult callback);

    /**
     * 注册输入法软键盘监听回调
     * 注册以后，需要使用 @loginHelper 处理账号密码校验等操作
     * @param listener
     */
    void registerRemoteLoginHelperListener(IRemoteLoginHelperListener listener);
    /**
     * Counterpart of registerRemoteLoginHelperListener.
     */
    void unRegisterRemoteLoginHelperListener(IRemoteLoginHelperListener listener);
    /**
     * pcgame input callback interface
     */
    interface IInputMethodCallback extends IRTCResult{
        /**
         * isShown tells whether the remote input method is showing.
         */
        void onInputmethod(boolean isShown);
        void onSuccess();
        void onFailed(String msg);
    }

    /**
     * check auto login window is popup
     */
    interface IAutoLoginWindowStatCallback extends IRTCResult {
        /**
         * hasLoginWindow tells whether the auto-login window is present.
         */
        void onLoginWindowStat(boolean hasLoginWindow);
        void onSuccess();
        void onFailed(String msg);
    }

    /**
     * Nested alias of the package-level IRTCResult, so that both callback types above can extend
     * it under this interface's name.
     */
    interface IRTCResult extends com.tencent.tcgsdk.api.IRTCResult {}

}

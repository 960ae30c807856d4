/*
 * Analog trigger built on NormalButton. The inherited click-mode logic still decides when a press
 * or release happens, but the overridden sendClickInstruction ramps mDamperValue up or down on a
 * 50 ms timer instead of sending a key. Each tick runs on the UI thread through post, adds elapsed
 * milliseconds times mDamperStep, clamps to 0..mMaxValue and sends lt or rt with the value. The
 * timer stops once the value reaches the end it was heading for.
 */
package com.tencent.tcggamepad.button;

import android.content.Context;

import com.tencent.tcggamepad.button.model.TriggerButtonModel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Timer;
import java.util.TimerTask;

/**********************************************************************
 *
 * 文件说明： 扳机按钮
 *
***********************************************************************/
public class TriggerButton extends NormalButton {
    /**
     * Current trigger value, always clamped to 0..mMaxValue. It carries over between ramps, so a
     * release starts from wherever the press got to.
     */
    private int mDamperValue;
    private long mLastTriggerTime = 0;
    private final int mMaxValue;
    private final float mDamperStep;
    private Timer mTimer;

    public TriggerButton(Context context, TriggerButtonModel model) {
        super(context, model);
        mMaxValue = Integer.parseInt(model.maxValue);
        mDamperStep = Float.parseFloat(model.damperStep);
    }

    private void sendTriggerInstruction(boolean isDown) {
        if (mListener == null) {
            return;
        }
        JsonObject instruction = new JsonObject();
        if (mButtonModel.key.equals("trigger_lt_max")) {
            instruction.addProperty("type", "lt");
        }
        if (mButtonModel.key.equals("trigger_rt_max")) {
            instruction.addProperty("type", "rt");
        }
        instruction.addProperty("x", mDamperValue);
        instruction.addProperty("down", isDown);
        JsonArray insArr = new JsonArray();
        insArr.add(instruction.toString());

        final JsonObject command = new JsonObject();
        command.addProperty("type", "key_seq");
        command.add("keys", insArr);
        mListener.onSend(command.toString());
    }

    @Override
    protected void sendClickInstruction(boolean isRealDown) {
        // Each call replaces the running ramp, so a release mid-press reverses from the current
        // value. INSTANT mode's back-to-back press and release leave only the release ramp.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        final Timer timer = new Timer();
        mTimer = timer;
        mLastTriggerTime = System.currentTimeMillis();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A runnable that an earlier, cancelled timer had already posted is dropped.
                        if (mTimer != timer) {
                            return;
                        }
                        long currentTime = System.currentTimeMillis();
                        // Example: damperStep 2 with ticks 50 ms apart adds 100 per tick, so with
                        // maxValue 255 the values run about 0, 100, 200, 255. The float result is
                        // truncated back into the int.
                        mDamperValue += (currentTime - mLastTriggerTime) * mDamperStep * (isRealDown ? 1 : -1);
                        mLastTriggerTime = currentTime;
                        mDamperValue = Math.min(mDamperValue, mMaxValue);
                        mDamperValue = Math.max(mDamperValue, 0);
                        // 松开后数值回落到0之前仍视为按下
                        sendTriggerInstruction(isRealDown || mDamperValue != 0);
                        if ((isRealDown && mDamperValue == mMaxValue)
                                || (!isRealDown && mDamperValue == 0)) {
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                        }
                    }
                });
            }
        }, 0, 50);
    }
}

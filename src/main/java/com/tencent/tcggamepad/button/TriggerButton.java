package com.tencent.tcggamepad.button;

import android.content.Context;

import com.tencent.tcggamepad.button.model.TriggerButtonModel;

import f.d.c.h_2;
import f.d.c.n;

import java.util.Timer;
import java.util.TimerTask;

/**********************************************************************
 *
 * 文件说明： 扳机按钮
 *
***********************************************************************/
public class TriggerButton extends NormalButton {
    private int mDamperValue;
    private long mLastTriggerTime = 0;
    private final int mMaxValue;
    private final float mDamperStep;
    private Timer mTimer;

    public TriggerButton(Context context, TriggerButtonModel model) {
        super(context, model);
        // Both must parse as numbers or construction throws.
        mMaxValue = Integer.parseInt(model.maxValue);
        mDamperStep = Float.parseFloat(model.damperStep);
    }

    private void sendTriggerInstruction(boolean isDown) {
        if (mListener == null) {
            return;
        }
        n instruction = new n();
        if (mButtonModel.key.equals("trigger_lt_max")) {
            instruction.m("type", "lt");
        }
        if (mButtonModel.key.equals("trigger_rt_max")) {
            instruction.m("type", "rt");
        }
        instruction.l("x", mDamperValue);
        instruction.k("down", isDown);
        h_2 insArr = new h_2();
        insArr.k(instruction.toString());

        final n command = new n();
        command.m("type", "key_seq");
        command.i("keys", insArr);
        mListener.onSend(command.toString());
    }

    @Override
    protected void sendClickInstruction(boolean isRealDown) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        mLastTriggerTime = System.currentTimeMillis();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread only posts; the value and the timer are changed on the UI
                // thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        long currentTime = System.currentTimeMillis();
                        mDamperValue += (currentTime - mLastTriggerTime) * mDamperStep * (isRealDown ? 1 : -1);
                        mLastTriggerTime = currentTime;
                        mDamperValue = Math.min(mDamperValue, mMaxValue);
                        mDamperValue = Math.max(mDamperValue, 0);
                        // 松开后数值回落到0之前仍视为按下
                        boolean realRealDown = (isRealDown || (mDamperValue != 0));
                        sendTriggerInstruction(realRealDown);
                        // The ramp stops at maxValue when pressed or at 0 when released.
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

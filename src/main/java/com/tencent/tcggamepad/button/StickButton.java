package com.tencent.tcggamepad.button;

import android.content.Context;
import android.view.MotionEvent;

import com.tencent.tcggamepad.button.model.StickButtonModel;
import com.tencent.tcggamepad.button.view.StickButtonView;
import com.tencent.tcggamepad.utils.EditUtil;
import com.tencent.tcgsdk.TLog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**********************************************************************
 *
 * 文件说明： 摇杆按钮
 *
***********************************************************************/
public class StickButton extends CompoundButton {
    private static final String TAG = "StickButton";
    private final StickButtonModel mModel;
    
    private int mLastX;
    private int mLastY;


    public StickButton(Context context, StickButtonModel model) {
        super(context);
        mModel = model;
        if (model == null) {
            return;
        }

        setClipChildren(false);
        mButtonView = new StickButtonView(context, model);
        addView(mButtonView);
    }

    /**
     * Returns the axis to zero in steps sent in one key_seq. The step is a third of the last value
     * when that third exceeds 1000, otherwise the whole value. Example: mLastX=-6000, mLastY=900
     * gives x -4000, -2000, 0 with y 0 in every entry.
     */
    private void damperToZero() {
        if (mListener == null) {
            return;
        }
        int dAx = Math.abs(mLastX);
        int dAy = Math.abs(mLastY);
        int dX = (int) Math.floor(dAx / 3.0);
        int dY = (int) Math.floor(dAy / 3.0);
        int symX = mLastX >= 0 ? 1 : -1;
        int symY = mLastY >= 0 ? 1 : -1;

        dX = dX > 1000 ? dX : dAx;
        dY = dY > 1000 ? dY : dAy;

        dAx -= dX;
        dAy -= dY;

        JsonArray insArr = new JsonArray();

        // Each axis clamps at 0 once it passes it. The loop ends on the first entry where both are
        // 0, so the last entry is always the rest position.
        while (true) {
            int tempX = Math.max(dAx, 0);
            int tempY = Math.max(dAy, 0);
            JsonObject instruction = new JsonObject();
            if (mModel.key.equals("stick_left")) {
                instruction.addProperty("type", "axisleft");
            }
            if (mModel.key.equals("stick_right")) {
                instruction.addProperty("type", "axisright");
            }
            instruction.addProperty("x", symX * tempX);
            instruction.addProperty("y", symY * tempY);
            insArr.add(instruction.toString());
            if (tempX == 0 && tempY == 0) {
                break;
            }
            dAx -= dX;
            dAy -= dY;
        }
        final JsonObject command = new JsonObject();
        command.addProperty("type", "key_seq");
        command.add("keys", insArr);
        mListener.onSend(command.toString());
    }

    private void sendInstruction(int newX, int newY) {
        if (mListener == null) {
            return;
        }
        // These are recorded only when a listener exists, so damperToZero starts from the last
        // value actually sent.
        mLastX = newX;
        mLastY = newY;
        JsonObject instruction = new JsonObject();
        if (mModel.key.equals("stick_left")) {
            instruction.addProperty("type", "axisleft");
        }
        if (mModel.key.equals("stick_right")) {
            instruction.addProperty("type", "axisright");
        }
        instruction.addProperty("x", newX);
        instruction.addProperty("y", newY);
        JsonArray insArr = new JsonArray();
        insArr.add(instruction.toString());

        final JsonObject command = new JsonObject();
        command.addProperty("type", "key_seq");
        command.add("keys", insArr);
        mListener.onSend(command.toString());
    }

    @Override
    public void layoutView(int parentLeft, int parentTop, int parentWidth, int parentHeight) {
        int viewLeft = (int) EditUtil.absoluteFloatValue(mModel.left, parentWidth);
        int viewTop = (int) EditUtil.absoluteFloatValue(mModel.top, parentHeight);
        int viewRight = (int) EditUtil.absoluteFloatValue(mModel.width, parentWidth) + viewLeft;
        int viewBottom = (int) EditUtil.absoluteFloatValue(mModel.height, parentWidth) + viewTop;
        layout(viewLeft, viewTop, viewRight, viewBottom);
    }

    @Override
    protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        mButtonView.layoutView(0, 0, getWidth(), getHeight());
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                touchMove(event);
                return true;
            }
            case MotionEvent.ACTION_DOWN: {
                // 摇杆移动到点击处
                mButtonView.setInnerCenter((int) event.getX(), (int) event.getY());
                // 摇杆面板切换到按下态
                mButtonView.setPressedStatus(true);
                // Sending on down makes a tap register before any move.
                touchMove(event);
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // 摇杆面板切换到普通态, 摇杆数值逐步回零
                mButtonView.setPressedStatus(false);
                damperToZero();
                return true;
            }
        }
        TLog.d(TAG, "do not handle event:" + event.toString());
        return true;
    }

    @Override
    protected void onTouchMove(float x, float y, float centerX, float centerY, float dx, float dy, float angle, float distance) {
        // Axis values are the sin and cos of the clockwise-from-top angle, scaled by distance. Up
        // is +y and right is +x, each within ±32767. Example: halfway to the right gives x 16383
        // and y 0.
        double radian = angle;
        // 摇杆底座半径
        double outerRadius = mButtonView.mOuterRadius;

        double dVcX = Math.sin(radian);
        double dVcY = Math.cos(radian);

        // Beyond the base the knob is pinned to its rim and the value saturates at full scale.
        if (distance > outerRadius) {
            distance = mButtonView.mOuterRadius;
            x = (float) (centerX + outerRadius * dVcX);
            y = (float) (centerY - outerRadius * dVcY);
        }

        mButtonView.setInnerCenter((int) x, (int) y);
        double dScale = 32767.0f * distance / mButtonView.mOuterRadius;
        sendInstruction((int) (dVcX * dScale), (int) (dVcY * dScale));
    }
}

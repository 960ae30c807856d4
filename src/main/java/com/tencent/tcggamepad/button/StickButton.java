/*
 * Analog stick control. The inherited touchMove turns each down and move into an angle and
 * distance. onTouchMove then keeps the knob inside the base ring and sends x and y axis values
 * scaled to ±32767. Lifting the finger makes damperToZero send a short run of shrinking values
 * back to zero, starting from mLastX and mLastY.
 */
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
     * Returns the axis to zero in steps of a third of the last value, all in one key_seq. A step
     * of 1000 or less is replaced by the whole remainder, so a small value drops straight to 0.
     * Example: last x=30000 and y=2000 give an x step of 10000 and a y step of 2000, so the values
     * sent are (20000,0), (10000,0), (0,0).
     */
    private void damperToZero() {
        if (mListener == null) {
            return;
        }
        int remainingX = Math.abs(mLastX);
        int remainingY = Math.abs(mLastY);
        int stepX = (int) Math.floor(remainingX / 3.0);
        int stepY = (int) Math.floor(remainingY / 3.0);
        // The signs are taken once, so the run keeps the stick's direction while the magnitudes
        // shrink. Clamping at 0 stops an overshoot from flipping it.
        int signX = mLastX >= 0 ? 1 : -1;
        int signY = mLastY >= 0 ? 1 : -1;

        stepX = stepX > 1000 ? stepX : remainingX;
        stepY = stepY > 1000 ? stepY : remainingY;

        remainingX -= stepX;
        remainingY -= stepY;

        JsonArray insArr = new JsonArray();

        while (true) {
            int clampedX = Math.max(remainingX, 0);
            int clampedY = Math.max(remainingY, 0);
            JsonObject instruction = new JsonObject();
            // Only the keys stick_left and stick_right set a type; any other key sends an
            // instruction without one.
            if (mModel.key.equals("stick_left")) {
                instruction.addProperty("type", "axisleft");
            }
            if (mModel.key.equals("stick_right")) {
                instruction.addProperty("type", "axisright");
            }
            instruction.addProperty("x", signX * clampedX);
            instruction.addProperty("y", signY * clampedY);
            insArr.add(instruction.toString());
            if (clampedX == 0 && clampedY == 0) {
                break;
            }
            remainingX -= stepX;
            remainingY -= stepY;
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
        // Only values that were actually sent are recorded, so the return to zero begins from what
        // the receiver last got.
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
        int viewLeft = (int) EditUtil.percentToPixels(mModel.left, parentWidth);
        int viewTop = (int) EditUtil.percentToPixels(mModel.top, parentHeight);
        int viewRight = (int) EditUtil.percentToPixels(mModel.width, parentWidth) + viewLeft;
        // As in NormalButton, height is a percentage of parentWidth.
        int viewBottom = (int) EditUtil.percentToPixels(mModel.height, parentWidth) + viewTop;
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
                // Calling touchMove on down sends an axis value at once, so a tap away from the
                // center deflects the stick without any move.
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
        double radian = angle;
        // 摇杆底座半径
        double outerRadius = mButtonView.mOuterRadius;

        // sin and cos of the clockwise-from-top angle give the unit direction. y is positive
        // upward because cos is 1 at the top.
        double dirX = Math.sin(radian);
        double dirY = Math.cos(radian);

        // Past the ring the knob is pinned to it and the distance is capped, which keeps each axis
        // within ±32767.
        if (distance > outerRadius) {
            distance = mButtonView.mOuterRadius;
            x = (float) (centerX + outerRadius * dirX);
            y = (float) (centerY - outerRadius * dirY);
        }

        mButtonView.setInnerCenter((int) x, (int) y);
        // The value scales with distance. Straight right at half the radius, the angle is π/2 and
        // scale is 16383.5, so the values sent are (16383, 0); at the top edge they are (0,
        // 32767).
        double scale = 32767.0f * distance / mButtonView.mOuterRadius;
        sendInstruction((int) (dirX * scale), (int) (dirY * scale));
    }
}

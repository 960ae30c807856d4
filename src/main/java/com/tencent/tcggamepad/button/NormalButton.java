/*
 * On-screen button that sends key press and release instructions. onTouchEvent maps each down, up
 * or cancel to a new status according to the model's click mode and calls sendClickInstruction for
 * the key events. When the status changes, it swaps the child view between its normal and pressed
 * looks. sendClickInstruction is protected, so a subclass can replace how presses are reported
 * while keeping the click-mode logic.
 */
package com.tencent.tcggamepad.button;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tencent.tcggamepad.button.model.NormalButtonModel;
import com.tencent.tcggamepad.button.view.NormalButtonView;
import com.tencent.tcggamepad.utils.EditFactory;
import com.tencent.tcggamepad.utils.EditUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**********************************************************************
 *
 * 文件说明： 普通可点击按钮
 *
***********************************************************************/
public class NormalButton extends ViewGroup implements IBaseButton {
    private static final String TAG = "NormalButton";

    /**
     * Public; TriggerButton reads its key from here.
     */
    public NormalButtonModel mButtonModel;
    private NormalButtonView mButtonView;
    private ClickMode mClickMode;
    private ButtonStatus mStatus = ButtonStatus.NORMAL;
    protected OnInstructionListener mListener;



    public NormalButton(Context context, NormalButtonModel model) {
        super(context);
        mButtonModel = model;
        // clickMode is used as an index into ClickMode.values(): "0" gives NORMAL, "1" INSTANT and
        // "2" HOLD. A non-number or an index outside 0..2 throws from the constructor.
        mClickMode = ClickMode.values()[Integer.parseInt(model.clickMode)];
        mButtonView = new NormalButtonView(context, model.normalViewModel);
        addView(mButtonView);
    }

    private void updateViewForNewStatus() {
        mButtonView.setPressed(mStatus == ButtonStatus.PRESSED);
        mButtonView.invalidate();
        if (mStatus == ButtonStatus.NORMAL && mButtonModel.normalViewModel != null) {
            mButtonView.updateWithModel(mButtonModel.normalViewModel);
        } else if (mStatus == ButtonStatus.PRESSED && mButtonModel.pressedViewModel != null) {
            mButtonView.updateWithModel(mButtonModel.pressedViewModel);
        }
    }

    @Override
    public void layoutView(int parentLeft, int parentTop, int parentWidth, int parentHeight) {
        int viewLeft = (int) EditUtil.percentToPixels(mButtonModel.left, parentWidth);
        int viewTop = (int) EditUtil.percentToPixels(mButtonModel.top, parentHeight);
        int viewRight = (int) EditUtil.percentToPixels(mButtonModel.width, parentWidth) + viewLeft;
        // Height is also a percentage of parentWidth. With width and height both 10 on a 1000×500
        // parent, the button is 100×100 rather than 100×50.
        int viewBottom = (int) EditUtil.percentToPixels(mButtonModel.height, parentWidth) + viewTop;
        layout(viewLeft, viewTop, viewRight, viewBottom);
    }

    @Override
    protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        mButtonView.layoutView(0, 0, getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        ButtonStatus newStatus = mStatus;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // NORMAL presses on down and releases on up or cancel, showing the pressed look in
                // between.
                if (mClickMode == ClickMode.NORMAL) {
                    newStatus = ButtonStatus.PRESSED;
                    sendClickInstruction(true);
                } else if (mClickMode == ClickMode.INSTANT) {
                    newStatus = ButtonStatus.NORMAL;
                    sendClickInstruction(true);
                    sendClickInstruction(false);
                } else if (mClickMode == ClickMode.HOLD) {
                    if (mStatus == ButtonStatus.NORMAL) {
                        newStatus = ButtonStatus.PRESSED;
                        sendClickInstruction(true);
                    } else if (mStatus == ButtonStatus.PRESSED) {
                        newStatus = ButtonStatus.NORMAL;
                        sendClickInstruction(false);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (mClickMode == ClickMode.NORMAL) {
                    newStatus = ButtonStatus.NORMAL;
                    sendClickInstruction(false);
                }
                break;
            }
        }
        // The view is redrawn only on a status change. A missing view model for the new status
        // leaves the old text.
        if (newStatus != mStatus) {
            mStatus = newStatus;
            updateViewForNewStatus();
        }
        // Returning true keeps this view receiving the rest of the gesture in every mode.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Wraps the single key instruction in a key_seq command. An empty instruction or a missing
     * listener sends nothing.
     */
    protected void sendClickInstruction(boolean isDown) {
        String instruction = EditFactory.getClickInstruction(mButtonModel.key, isDown);
        if (instruction == null || instruction.length() <= 0)  {
            return;
        }
        if (mListener == null) {
            return;
        }
        JsonArray insArray = new JsonArray();
        insArray.add(instruction);

        final JsonObject command = new JsonObject();
        command.addProperty("type", "key_seq");
        command.add("keys", insArray);
        mListener.onSend(command.toString());
    }


    @Override
    public void setOnInstructionListener(OnInstructionListener onInstructionListener) {
        mListener = onInstructionListener;
    }
}

/*
 * Four-way pad that turns a finger's position into key presses. dispatchTouchEvent accepts a down
 * according to the model's touch mode. onTouchEvent and the inherited touchMove then map the
 * finger's offset from the pad center to one of eight sectors, and updateIndex turns each sector
 * change into release and press instructions. touchIndex, touchBtnA and touchBtnB remember what is
 * held, so only the difference between the old and new sector is sent, and lifting the finger
 * releases whatever is still held.
 */
package com.tencent.tcggamepad.button;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.tencent.tcggamepad.button.model.DpadButtonModel;
import com.tencent.tcggamepad.button.view.DpadButtonView;
import com.tencent.tcggamepad.utils.EditFactory;
import com.tencent.tcggamepad.utils.EditUtil;
import com.tencent.tcgsdk.TLog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**********************************************************************
 *
 * 文件说明： 十字键（4个键）
 *
**********************************************************************/
public class DpadButton extends CompoundButton {
    public static final String K_STYLE_FIXED = "fixed";
    public static final String K_STYLE_FLOAT_LEFT = "left";
    public static final String K_STYLE_FLOAT_RIGHT = "right";

    /**
     * Upper bounds of eight sectors after calcSectorIndex shifts the angle by π/12. Even indexes
     * are single buttons 30° wide and odd ones are diagonals 60° wide. The last bound is 2π, so
     * every shifted angle finds a sector.
     */
    private static float[] sectorUpperBounds = {
            0.5235988F,
            1.5707964F,
            2.0943952F,
            3.1415927F,
            3.6651917F,
            4.712389F,
            5.2359877F,
            6.2831855F,
    };

    private static final String TAG = "TCGDpadButton";

    private final DpadButtonModel mModel;
    /**
     * Current sector 0..7, or -1 while the finger is in the dead zone or lifted.
     */
    private int touchIndex = -1;

    /**
     * Positions in buttonList held down now, or -1 for none; B is set only for diagonal sectors.
     */
    private int touchBtnA = -1;
    private int touchBtnB = -1;

    public DpadButton(Context context, DpadButtonModel model) {
        super(context);
        mModel = model;
        if (model == null) {
            return;
        }

        setClipChildren(false);
        mButtonView = new DpadButtonView(context, model);
        // Unless the list holds exactly four entries, the pad view is built but never added as a
        // child.
        if (model.buttonList == null || model.buttonList.size() != 4) {
            return;
        }

        addView(mButtonView);
    }

    private int calcSectorIndex(float dx, float dy) {
        float calcAngle;
        if (Math.abs(dx) <= 1e-5) {
            calcAngle = (float) (dy < 1e-5 ? 0 : Math.PI);
        } else {
            calcAngle = (float) (Math.atan(dy / dx) + (dx >= 1e-5 ? (float) (Math.PI / 2) : (float) (Math.PI / 2 + Math.PI)));
        }
        // Shifting by half the first bound (π/12, 15°) centers the single-button sectors on the
        // axes. Unshifted, sector 0 covers -15°..15° around the top, sector 1 covers 15°..75°, and
        // sector 2 covers 75°..105° around the right. Example: dx=10, dy=-10 gives π/4 (45°),
        // which shifts to 60°; that is below 1.5708, so the index is 1, the up-right diagonal.
        calcAngle = (float) (calcAngle + sectorUpperBounds[0] / 2.0);
        // An angle just left of the top, such as 350°, becomes 365° after the shift; wrapping it
        // to 5° puts it back in sector 0.
        if (calcAngle >= (float) (2 * Math.PI)) {
            calcAngle -= (float) (2 * Math.PI);
        }
        for (int i = 0 ; i < sectorUpperBounds.length ; ++i) {
            if (calcAngle < sectorUpperBounds[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Releases come before presses. Each previously held button not in the new pair is released,
     * each new button not already held is pressed, and a button in both gets nothing. Moving from
     * sector 1 (buttons 0 and 1) to sector 2 (button 1 alone) yields only the release of button 0.
     * Empty instruction strings are skipped.
     */
    private JsonArray instructionArray(int newIndexA, int newIndexB) {
        JsonArray insList = new JsonArray();
        if (touchBtnA >= 0 && touchBtnA != newIndexA && touchBtnA != newIndexB) {
            String insString = EditFactory.getClickInstruction(mModel.buttonList.get(touchBtnA).key, false);
            if (!TextUtils.isEmpty(insString)) {
                insList.add(insString);
            }
        }
        if (touchBtnB >= 0 && touchBtnB != newIndexA && touchBtnB != newIndexB) {
            String insString = EditFactory.getClickInstruction(mModel.buttonList.get(touchBtnB).key, false);
            if (!TextUtils.isEmpty(insString)) {
                insList.add(insString);
            }
        }
        if (newIndexA >= 0 && newIndexA != touchBtnA && newIndexA != touchBtnB) {
            String insString = EditFactory.getClickInstruction(mModel.buttonList.get(newIndexA).key, true);
            if (!TextUtils.isEmpty(insString)) {
                insList.add(insString);
            }
        }
        if (newIndexB >= 0 && newIndexB != touchBtnA && newIndexB != touchBtnB) {
            String insString = EditFactory.getClickInstruction(mModel.buttonList.get(newIndexB).key, true);
            if (!TextUtils.isEmpty(insString)) {
                insList.add(insString);
            }
        }
        return insList;
    }

    /**
     * Without a listener the held state is not recorded either.
     */
    private void updateIndex(int newIndex) {
        if (mListener == null) {
            return;
        }
        if (touchIndex == newIndex) {
            return;
        }

        int newIndexA = -1;
        int newIndexB = -1;
        if (newIndex >= 0) {
            // Each button owns two sectors: even index 2k is button k alone, and odd index 2k+1 is
            // buttons k and k+1. Sector 7 gives button 3 plus 4, which wraps to 0, the diagonal
            // between the last and first buttons.
            newIndexA = newIndex / 2;
            // 奇数索引表示两个相邻按键同时按下
            if (newIndex % 2 > 0) {
                newIndexB = newIndexA + 1;
            }
            if (newIndexB >= 4) {
                newIndexB = 0;
            }
        }
        JsonArray instructionList = instructionArray(newIndexA, newIndexB);
        // State is recorded before the empty-list check, so a sector change whose instruction
        // strings are all empty still counts as held.
        touchBtnA = newIndexA;
        touchBtnB = newIndexB;
        touchIndex = newIndex;
        if (instructionList.size() == 0) {
            return;
        }

        final JsonObject command = new JsonObject();
        command.addProperty("type", "key_seq");
        command.add("keys", instructionList);
        mListener.onSend(command.toString());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 摇杆只需要处理 Down 事件
        int action = event.getActionMasked();
        // The down alone decides whether this view takes the gesture. Returning false for it means
        // Android delivers the rest of that gesture elsewhere; later events go through normal
        // ViewGroup dispatch.
        if (action != MotionEvent.ACTION_DOWN) {
            return super.dispatchTouchEvent(event);
        }
        // 判断是否在touch范围(悬浮模式下全屏$左/右$)
        float fDownX = event.getX();
        float fDownY = event.getY();
        float fCenterX = mButtonView.mCenterX;
        float fCenterY = mButtonView.mCenterY;
        // In the floating modes, a down on the matching half of the view is taken and the outer
        // ring jumps to it, so the finger starts at the pad center.
        if (mModel.touchMode != null && mModel.touchMode.equals(K_STYLE_FLOAT_LEFT)) {
            // 悬浮左摇杆，左半边全屏
            if (fDownX < (getWidth() / 2.0)) {
                ((DpadButtonView)mButtonView).setOuterCenter((int)fDownX, (int)fDownY);
                onTouchEvent(event);
                return true;
            }
        } else if (mModel.touchMode != null && mModel.touchMode.equals(K_STYLE_FLOAT_RIGHT)) {
            // 悬浮在右摇杆，右半边全屏
            if (fDownX > (getWidth() / 2.0)) {
                ((DpadButtonView)mButtonView).setOuterCenter((int)fDownX, (int)fDownY);
                onTouchEvent(event);
                return true;
            }
        } else {
            // 其它情况小于半径
            int downDistance = (int) Math.sqrt(Math.pow((fDownX - fCenterX), 2) + Math.pow((fDownY - fCenterY), 2));
            if (downDistance < mButtonView.mOuterRadius) {
                onTouchEvent(event);
                return true;
            }
        }
        return false;
    }

    @Override
    public void layoutView(int parentLeft, int parentTop, int parentWidth, int parentHeight) {
        // The view spans the whole parent and ignores parentLeft and parentTop, so floating modes
        // can catch touches on half the screen; onLayout places the pad itself.
        layout(0, 0, parentWidth, parentHeight);
    }

    @Override
    protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        int viewLeft = (int) EditUtil.percentToPixels(mModel.left, getWidth());
        int viewTop = (int) EditUtil.percentToPixels(mModel.top, getHeight());
        mButtonView.layoutView(viewLeft, viewTop, getWidth(), getHeight());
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
                float dx = event.getX() - mButtonView.mCenterX;
                float dy = event.getY() - mButtonView.mCenterY;
                // A down inside the inner radius is a dead zone and presses nothing until the
                // finger moves out.
                if ((float) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)) > mButtonView.mInnerRadius) {
                    updateIndex(calcSectorIndex(dx, dy));
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // 摇杆面板切换到普通态
                mButtonView.setPressedStatus(false);
                // Passing -1 releases whatever buttons are still held.
                updateIndex(-1);
                return true;
            }
        }
        TLog.d(TAG, "do not handle on touch event:" + event);
        return true;
    }

    @Override
    protected void onTouchMove(float x, float y, float centerX, float centerY, float dx, float dy, float angle, float distance) {
        // 摇杆移动到点击处
        float ix = x;
        float iy = y;
        // Beyond the outer ring the knob is pinned to the ring along the same angle. sin gives x
        // and -cos gives y because the angle runs clockwise from the top with y growing downward.
        if (distance > mButtonView.mOuterRadius) {
            ix = (float) (centerX + Math.sin(angle) * mButtonView.mOuterRadius);
            iy = (float) (centerY - Math.cos(angle) * mButtonView.mOuterRadius);
        }
        mButtonView.setInnerCenter((int) ix, (int) iy);
        // Moving back into the dead zone releases all held buttons.
        if (distance < mButtonView.mInnerRadius) {
            updateIndex(-1);
            return;
        }

        updateIndex(calcSectorIndex(dx, dy));
    }
}

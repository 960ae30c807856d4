/*
 * Shows the screen for adding a new button. On the first layout pass the base class builds the
 * title bar and then calls createSubviews. createSubviews adds a "完成" button at the top right,
 * sets the title and adds a selection panel chosen by the button type. Picking an entry in that
 * panel reports onFinishEdit(true, list holding that one model). The done button and the base
 * return icon both report onFinishEdit(false, null), and every touch is consumed here.
 */
package com.tencent.tcggamepad.edit;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tcggamepad.button.model.BaseButtonModel;
import com.tencent.tcggamepad.utils.EditUtil;
import com.tencent.tcgsdk.TLog;

import java.util.Collections;

public class AddButtonView extends BaseEditView {
    private static final String TAG = "AddNewButtonView";
    /**
     * Passed to ButtonSelectView.createSelectView, where 0, 1 and 2 give the keyboard, mouse/dpad
     * and XBox panels; any other value gives no panel.
     */
    private int mButtonType = 0;

    public AddButtonView(Context context, int buttonType) {
        super(context);
        mButtonType = buttonType;
    }

    /**
     * 创建完成按钮
     */
    private void createMenu() {
        RelativeLayout.LayoutParams returnBtnParams = new RelativeLayout.LayoutParams(EditUtil.pointsToPixels(160), EditUtil.pointsToPixels(72));
        returnBtnParams.addRule(ALIGN_PARENT_TOP, 1);
        returnBtnParams.addRule(ALIGN_PARENT_RIGHT, 1);
        returnBtnParams.topMargin = EditUtil.pointsToPixels(24);
        returnBtnParams.rightMargin = EditUtil.pointsToPixels(30);
        // mTitleView only exists after BaseEditView.createTitleView, which runs just before
        // createSubviews, so createMenu must not be called any earlier.
        TextView returnBtn = new MenuButtonView(getContext(), "完成");
        mTitleView.addView(returnBtn, returnBtnParams);
        returnBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onReturnClicked();
            }
        });
    }

    @Override
    protected void createSubviews() {
        super.createSubviews();
        createMenu();
        setTitleContent("点击添加按钮");

        ButtonSelectView selectView = ButtonSelectView.createSelectView(getContext(), mButtonType);
        if (selectView != null) {
            selectView.setOnButtonSelectListener(new ButtonSelectView.OnButtonSelectListener() {
                @Override
                public void onButtonClicked(BaseButtonModel model) {
                    if (mEditListener != null) {
                        // The list is immutable and has exactly one element, so the listener
                        // cannot add to it or remove from it.
                        mEditListener.onFinishEdit(true, Collections.singletonList(model));
                    }
                }
            });
            addView(selectView);
        } else {
            // An unknown type leaves the screen with only the title bar, which can still be closed
            // through either return path.
            TLog.e(TAG, "cannot create select view for:" + mButtonType);
        }
    }

    @Override
    protected void layoutSubviews() {
        // Nothing is positioned here, because the selection panel carries the layout params it set
        // on itself.
        TLog.d(TAG, "layoutSubviews");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 拦截所有的touch事件，不继续向底层传递
        super.dispatchTouchEvent(ev);
        // Returning true marks every event as handled, so views underneath never get it, while
        // super still delivers it to this view's children.
        return true;
    }

    @Override
    protected void onReturnClicked() {
        TLog.d(TAG, "onReturn");
        if (mEditListener != null) {
            mEditListener.onFinishEdit(false, null);
        }
    }
}

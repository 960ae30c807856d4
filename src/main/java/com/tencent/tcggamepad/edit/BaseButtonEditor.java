/*
 * Screen for editing one existing button. It centres an EditorButton preview built from the model,
 * puts save and delete actions in the title bar and adds a seek bar that rescales the button. Each
 * resize starts from a clone of the model taken at construction, so moving the slider repeatedly
 * does not compound the scaling. Each resize also replaces the preview with a fresh EditorButton.
 * Save reports the current preview's model, and return reports (false, null).
 */
package com.tencent.tcggamepad.edit;

import android.content.Context;
import android.view.View;

import com.tencent.tcggamepad.button.model.BaseButtonModel;
import com.tencent.tcggamepad.utils.EditUtil;

import java.util.Arrays;

public class BaseButtonEditor extends BaseEditView {

    private static final String TAG = "DpadButtonEditView";

    private EditorButton mEditButton;
    private BaseButtonModel origModel;

    public BaseButtonEditor(Context context, BaseButtonModel model) {
        super(context);
        mEditButton = new EditorButton(context, model);
        addView(mEditButton);
        // Kept unchanged as the base size for every resize.
        origModel = model.clone();
    }

    @Override
    protected void createSubviews() {
        super.createSubviews();
        // 添加保存行为
        addMenuButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mEditButton is rebuilt on every resize, so its model reflects the last slider
                // position.
                if (mEditListener != null) {
                    BaseButtonModel model = mEditButton.model;
                    mEditListener.onFinishEdit(true, Arrays.asList(model));
                }
            }
        });

        // seekbar
        EditSeekBar seekBar = new EditSeekBar(getContext());
        // Added without layout params, so RelativeLayout applies its default wrap-content params.
        addView(seekBar);
        seekBar.setProgressListener(new EditSeekBar.IProgressListener() {
            @Override
            public void onProgressChange(float progress) {
                changeButtonSize(progress);
            }
        });
    }

    @Override
    protected void layoutSubviews() {
        // The button is first laid out over the full area and then re-laid out centred using its
        // resulting size; for example, a 1920-wide view and a 200-wide button give leftDis 860.
        mEditButton.layoutView(0, 0, getWidth(), getHeight());
        int leftDis = (getWidth() - mEditButton.getWidth()) / 2;
        int topDis = (getHeight() - mEditButton.getHeight()) / 2;
        mEditButton.layout(leftDis, topDis, leftDis + mEditButton.getWidth(), topDis + mEditButton.getHeight());
    }

    /**
     * 设置按钮大小
     */
    private void changeButtonSize(float progress) {
        // Progress 0.25 gives 0.75×, 0.5 gives 1.0× through the else branch and 1.0 gives 2.0×, so
        // both branches meet at 1× and the curve has no jump.
        float adjustRate;
        // [0, 0.5]范围内按照0.5-1进行缩放，[0.5,1]按照1-2进行缩放
        if (progress > 0.500001) {
            adjustRate = 2.0f * progress;
        } else {
            adjustRate = 0.5f + progress;
        }

        // The base pixel width is truncated to int before scaling, and the product is truncated
        // again.
        int newSize = (int) (adjustRate * (int) (EditUtil.percentToPixels(origModel.width, getWidth())));
        BaseButtonModel model = origModel.clone();
        if (model == null) {
            return;
        }
        // Width is stored back as a fraction of this view's width, and height copies the same
        // string, so the resized button is always square.
        model.width = EditUtil.percentString(((float)newSize) / getWidth());
        model.height = model.width;
        removeView(mEditButton);
        mEditButton = new EditorButton(getContext(), model);
        addView(mEditButton);
        // The new child would otherwise stay unpositioned until the next layout pass.
        layoutSubviews();   // 需要强制更新一次布局
    }

    @Override
    protected void onReturnClicked() {
        if (mEditListener != null) {
            mEditListener.onFinishEdit(false, null);
        }
    }
}

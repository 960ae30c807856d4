/*
 * Base full-screen editor layer, transparent, which waits for its first onLayout to build children
 * because only then is its width known. On that first pass it stores the width in EditUtil's
 * shared static fields, with pixelPerUIPoint = width / 1920, so later size conversions match this
 * view. It then builds the title bar and calls createSubviews, and every layout pass, the first
 * included, ends with layoutSubviews. Subclasses override createSubviews, layoutSubviews and
 * onReturnClicked, add title-bar actions through addMenuButton or addSaveButton, and report the
 * outcome through OnEditListener.
 */
package com.tencent.tcggamepad.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tcggamepad.button.model.BaseButtonModel;
import com.tencent.tcggamepad.utils.EditUtil;
import com.tencent.tcgsdk.TLog;

import java.util.List;

public class BaseEditView extends RelativeLayout {

    private static final String TAG = "BaseEditView";
    /**
     * Null until setOnEditListener is called; every caller in the shown code checks for null
     * before firing.
     */
    public OnEditListener mEditListener;
    /**
     * Ensures the title bar and subviews are built only once, even though onLayout runs many
     * times.
     */
    private boolean isInited = false;
    protected RelativeLayout mTitleView;
    protected TextView mTitleTextView;

    /**
     * In the shown code, cancel paths pass (false, null), delete passes (true, null) and save
     * passes (true, list of models).
     */
    public interface OnEditListener {
        /**
         * 结束编辑界面
         *
         * @param saved   是否保存
         * @param newData 被保存的新数据
         */
        void onFinishEdit(boolean saved, List<BaseButtonModel> newData);
    }

    public BaseEditView(Context context) {
        this(context, null);
    }

    public BaseEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.TRANSPARENT);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // 只在第一次走布局的时候调用，为了确定Subviews上的位置
        if (!isInited) {
            isInited = true;
            // The shared fields are rewritten only when the width differs; for example, a
            // 1440-pixel-wide view gives pixelPerUIPoint 0.75.
            if (EditUtil.editorParentViewWidth != getWidth()) {
                EditUtil.editorParentViewWidth = getWidth();
                EditUtil.pixelPerUIPoint = getWidth() / 1920.0f;
                TLog.d(TAG, "editorParentViewWidth：" + getWidth() + " pixelPerUIPoint:" + EditUtil.pixelPerUIPoint);
            }
            // Must come before createSubviews, because subclasses add their menu buttons into
            // mTitleView.
            createTitleView(getContext());
            createSubviews();
        }
        // Runs on every pass, after createSubviews on the first one.
        layoutSubviews();
    }

    /**
     * 在第一次layout时调用
     */
    protected void createSubviews() {
        TLog.d(TAG, "createSubviews");
    }

    /**
     * createSubviews之后调用，确定好Subviews在其parent view上的位置
     */
    protected void layoutSubviews() {
        TLog.d(TAG, "layoutSubviews");
    }

    /**
     * 构造标题栏
     */
    private void createTitleView(Context context) {
        TLog.d(TAG, "createTitleView");
        RelativeLayout topView = new RelativeLayout(context);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, EditUtil.pointsToPixels(120));
        topParams.addRule(ALIGN_PARENT_TOP, 1);
        topParams.addRule(ALIGN_PARENT_LEFT, 1);
        topView.setLayoutParams(topParams);
        // An alpha of 102 out of 255 gives roughly 40% black.
        topView.setBackgroundColor(Color.argb(102, 0, 0, 0));

        // 返回按钮
        ImageView returnBtn = new ImageView(context);
        returnBtn.setImageResource(EditUtil.getResourceId(this, "tcg_edit_return"));
        returnBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams returnBtnParams = new RelativeLayout.LayoutParams(EditUtil.pointsToPixels(60), EditUtil.pointsToPixels(60));
        returnBtnParams.addRule(ALIGN_PARENT_TOP, 1);
        returnBtnParams.addRule(ALIGN_PARENT_LEFT, 1);
        returnBtnParams.topMargin = EditUtil.pointsToPixels(30);
        returnBtnParams.leftMargin = EditUtil.pointsToPixels(30);
        returnBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onReturnClicked();
            }
        });
        topView.addView(returnBtn, returnBtnParams);

        // 标题
        mTitleTextView = new TextView(context);
        // The title is placed 110 points from the left, clearing the return icon, which ends at 30
        // + 60 = 90 points.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(EditUtil.pointsToPixels(900), EditUtil.pointsToPixels(60));
        titleParams.addRule(ALIGN_PARENT_TOP, 1);
        titleParams.addRule(ALIGN_PARENT_LEFT, 1);
        titleParams.topMargin = EditUtil.pointsToPixels(40);
        titleParams.leftMargin = EditUtil.pointsToPixels(110);
        mTitleTextView.setTextColor(Color.parseColor("#F4F4F4"));
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, EditUtil.pointsToPixels(36));
        mTitleTextView.setGravity(Gravity.LEFT);
        mTitleTextView.setIncludeFontPadding(false);
        mTitleTextView.setLayoutParams(titleParams);
        // Index 0 puts the title first in drawing order, beneath the return icon.
        topView.addView(mTitleTextView, 0);

        mTitleView = topView;
        addView(topView);
    }

    /**
     * 点击返回标记
     */
    protected void onReturnClicked() {
        TLog.d(TAG, "onReturn");
    }

    public void setOnEditListener(OnEditListener listener) {
        mEditListener = listener;
    }

    /**
     * 添加标题栏右侧菜单按钮
     */
    protected void addMenuButton(View.OnClickListener clickListener) {
        // 添加保存按钮
        addSaveButton(clickListener);

        // 添加删除按钮
        RelativeLayout.LayoutParams deleteBtnParams = new RelativeLayout.LayoutParams(EditUtil.pointsToPixels(160), EditUtil.pointsToPixels(72));
        // Save sits 30 points from the right and is 160 wide (30–190), so a right margin of 220
        // places delete just to its left with a 30-point gap.
        deleteBtnParams.addRule(ALIGN_PARENT_TOP, 1);
        deleteBtnParams.addRule(ALIGN_PARENT_RIGHT, 1);
        deleteBtnParams.topMargin = EditUtil.pointsToPixels(24);
        deleteBtnParams.rightMargin = EditUtil.pointsToPixels(220);
        MenuButtonView deleteBtn = new MenuButtonView(getContext(),"删除按钮");
        mTitleView.addView(deleteBtn, deleteBtnParams);
        deleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditListener != null) {
                    // Delete is reported as a save with null data, so listeners must treat a null
                    // list with saved=true as a deletion.
                    mEditListener.onFinishEdit(true, null);
                }
            }
        });
    }

    /**
     * 添加保存按钮
     */
    protected void addSaveButton(View.OnClickListener clickListener) {
        // 添加保存按钮
        MenuButtonView saveBtn = new MenuButtonView(getContext(),"保存");
        // The save button is highlighted in solid blue and drawn without a stroke.
        saveBtn.setBackgroundColor(Color.parseColor("#FF2684FF"));
        saveBtn.setStrokeWidth(0.0f);
        RelativeLayout.LayoutParams saveBtnParams = new RelativeLayout.LayoutParams(EditUtil.pointsToPixels(160), EditUtil.pointsToPixels(72));
        saveBtnParams.addRule(ALIGN_PARENT_TOP, 1);
        saveBtnParams.addRule(ALIGN_PARENT_RIGHT, 1);
        saveBtnParams.topMargin = EditUtil.pointsToPixels(24);
        saveBtnParams.rightMargin = EditUtil.pointsToPixels(30);
        // This uses the same position as AddButtonView's done button, so a subclass should use
        // only one of the two.
        mTitleView.addView(saveBtn, saveBtnParams);
        saveBtn.setOnClickListener(clickListener);
    }

    /**
     * 更新标题
     */
    protected void setTitleContent(String name){
        // Only valid after the first layout, because mTitleTextView and mTitleView are created
        // then.
        mTitleTextView.setText(name);
        mTitleView.requestLayout();
    }
}

/*
 * Modal dialog for renaming a button. It covers the whole screen with a dark translucent backdrop
 * and centres an 800×480-point panel holding a title, a close icon, a single-line text field and
 * cancel/confirm buttons. Only a NormalButtonModel is handled, and its textContent becomes both
 * the starting text and the hint. Close and cancel hand the original name to RenameListener, while
 * confirm hands over whatever the field contains. The dialog does not remove itself, so the
 * listener must do that, and every touch stops here.
 */
package com.tencent.tcggamepad.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tcggamepad.button.model.BaseButtonModel;
import com.tencent.tcggamepad.button.model.NormalButtonModel;
import com.tencent.tcggamepad.utils.EditUtil;
import com.tencent.tcgsdk.TLog;

import java.util.Locale;

public class ButtonRenameView extends RelativeLayout{

    private final static String TAG = "ButtonRenameView";
    /**
     * 按钮重命名回调
     */
    public interface RenameListener {
        void onFinishRename(String newName);
    }

    private RenameListener mListener;

    private RelativeLayout mContentView;
    private ImageView mCloseBtn;
    private EditText mNameEdit;
    private MenuButtonView mCancelBtn;
    private MenuButtonView mConfirmBtn;
    private TextView mTitleView;
    /**
     * The textContent of the handled model; it is what close and cancel return.
     */
    private String mOrigName;

    public ButtonRenameView(Context context, BaseButtonModel model, RenameListener listener) {
        super(context);

        // For any other model type nothing is built, and the listener is not stored, so onFinish
        // never fires.
        if (model instanceof NormalButtonModel) {
            mOrigName = ((NormalButtonModel) model).normalViewModel.textContent;
            mListener = listener;
            createSubviews(context);
            setBackgroundColor(Color.parseColor("#99000000"));
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            // %s prints the model's toString, or "null" when the model is null.
            TLog.e(TAG, String.format(Locale.ENGLISH, "mode:%s is not handled.", model));
        }
    }
    private void createSubviews(Context context) {
        mContentView = new RelativeLayout(context);
        mContentView.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFF354350, 0xFF212B36}));
        // Panel size in points, centred in the full-screen backdrop.
        LayoutParams params = new LayoutParams(EditUtil.pointsToPixels(800), EditUtil.pointsToPixels(480));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mContentView, params);

        // 标题
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, EditUtil.pointsToPixels(36));
        mTitleView.setTextColor(Color.parseColor("#FFFFFF"));
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {0xFF5C6D76, 0xFF5A6775}));
        mTitleView.setText("请输入按钮名称");
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, EditUtil.pointsToPixels(80));
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mContentView.addView(mTitleView, titleParams);

        // 关闭按钮
        mCloseBtn = new ImageView(context);
        mCloseBtn.setImageResource(EditUtil.getResourceId(this, "tcg_button_rename_close"));
        mCloseBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams closeParams = new LayoutParams(EditUtil.pointsToPixels(61), EditUtil.pointsToPixels(61));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Sits 10 points from the top and 20 from the right, inside the 80-point title strip.
        closeParams.setMargins(0, EditUtil.pointsToPixels(10), EditUtil.pointsToPixels(20), 0);
        mContentView.addView(mCloseBtn, closeParams);
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish(mOrigName);
            }
        });

        // 名称编辑框
        mNameEdit = new EditText(context);
        mNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, EditUtil.pointsToPixels(36));
        mNameEdit.setTextColor(Color.parseColor("#FFFFFF"));
        mNameEdit.setScaleY(EditUtil.pointsToPixels(1));
        mNameEdit.setText(mOrigName);
        mNameEdit.setGravity(Gravity.CENTER);
        mNameEdit.setSingleLine(true);
        mNameEdit.setHint(mOrigName);
        // Set after setText, so an original name longer than six characters is not cut; the limit
        // applies only to later edits.
        mNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // Vertical padding of 5 is in raw pixels, not points.
        mNameEdit.setPaddingRelative(0, 5, 0, 5);
        GradientDrawable roundBgDrawable = new GradientDrawable();
        roundBgDrawable.setColor(0x1A000000);
        roundBgDrawable.setStroke(EditUtil.pointsToPixels(3), 0xFF2684FF);
        mNameEdit.setBackground(roundBgDrawable);

        LayoutParams editTextParams = new LayoutParams(EditUtil.pointsToPixels(638), EditUtil.pointsToPixels(90));
        editTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        editTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // A left margin of 81 plus a width of 638 leaves 81 on the right of the 800-point panel,
        // so the field is centred.
        editTextParams.setMargins(EditUtil.pointsToPixels(81), EditUtil.pointsToPixels(170), 0, 0);
        mContentView.addView(mNameEdit, editTextParams);

        // 取消按钮
        mCancelBtn = new MenuButtonView(context, "取消");
        mCancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish(mOrigName);
            }
        });
        LayoutParams cancelParams = new LayoutParams(EditUtil.pointsToPixels(240), EditUtil.pointsToPixels(72));
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Cancel spans 130–370 and confirm spans 430–670, leaving 130 on each side of the
        // 800-point panel and a 60-point gap between them; 348 + 72 puts both bottoms 60 above the
        // 480-point panel's edge.
        cancelParams.setMargins(EditUtil.pointsToPixels(130), EditUtil.pointsToPixels(348), 0, 0);
        mContentView.addView(mCancelBtn, cancelParams);

        // 确认按钮
        mConfirmBtn = new MenuButtonView(context, "确定");
        mConfirmBtn.setBackgroundColor(Color.parseColor("#33FFFFFF"));
        mConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed as typed, with no trimming, so an empty string can be
                // returned.
                onFinish(mNameEdit.getText().toString());
            }
        });
        LayoutParams confirmParams = new LayoutParams(EditUtil.pointsToPixels(240), EditUtil.pointsToPixels(72));
        confirmParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        confirmParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        confirmParams.setMargins(EditUtil.pointsToPixels(430), EditUtil.pointsToPixels(348), 0, 0);
        mContentView.addView(mConfirmBtn, confirmParams);
    }

    /**
     * mListener is null when the model was not a NormalButtonModel.
     */
    private void onFinish(String name) {
        if (mListener == null) {
            return;
        }
        mListener.onFinishRename(name);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 重命名页面禁止触摸穿透
        super.dispatchTouchEvent(ev);
        // Returning true keeps taps from reaching the editor beneath, while children still get
        // events through super.
        return true;
    }
}

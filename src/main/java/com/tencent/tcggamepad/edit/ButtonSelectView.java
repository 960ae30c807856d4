/*
 * Base for the button picker panels and factory for them: createSelectView maps a type constant to
 * a subclass and returns null for any other value. The constructor calls the overridable
 * layoutParams and initAllSubButtonView, so subclass overrides run before the subclass's own field
 * initialisers. A picked button is reported through OnButtonSelectListener.
 */
package com.tencent.tcggamepad.edit;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tencent.tcggamepad.button.model.BaseButtonModel;

/**
 * 按钮选择视图.
 **/
public class ButtonSelectView extends RelativeLayout {

    public static final int KEYBOARD_TYPE = 0;
    public static final int MOUSE_DPAD_TYPE = 1;
    public static final int X_BOX_TYPE = 2;

    /**
     * 创建按钮选择视图
     *
     * @param type 添加的按钮类型：键盘视图/鼠标方向盘视图/XBox视图
     * @return null if the type is unknown
     */
    public static ButtonSelectView createSelectView(Context context, int type) {
        if (type == KEYBOARD_TYPE) {
            return new KeyboardSelectView(context);
        } else if (type == MOUSE_DPAD_TYPE) {
            return new MouseButtonSelectView(context);
        } else if (type == X_BOX_TYPE) {
            return new XBoxButtonSelectView(context);
        }
        // AddButtonView logs this case and adds no panel.
        return null;
    }

    public interface OnButtonSelectListener {
        /**
         * Receives the model of the picked button.
         */
        void onButtonClicked(BaseButtonModel model);
    }

    /**
     * Null until setOnButtonSelectListener is called.
     */
    protected OnButtonSelectListener mListener;	//回调接口

    public ButtonSelectView(Context context) {
        super(context);
        // The params set here are the ones used when a caller adds the view without explicit
        // params.
        setLayoutParams(layoutParams());
        initAllSubButtonView(context);
    }

    /**保存回调函数**/
    public void setOnButtonSelectListener(OnButtonSelectListener listener) {
        mListener = listener;
    }

    protected void initAllSubButtonView(Context context) {
        throw new RuntimeException("Stub!");
    }

    /**@return 大小位置信息, 子类可以覆写**/
    protected LayoutParams layoutParams() {
        throw new RuntimeException("Stub!");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        throw new RuntimeException("Stub!");
    }
}

/*
 * Contract shared by the gamepad controls: each one takes a listener for the instruction JSON it
 * produces and lays itself out inside its parent.
 */
package com.tencent.tcggamepad.button;

/**********************************************************************
 *
 * 文件说明：按钮基类
 *
***********************************************************************/
public interface IBaseButton {

    /**
     * 控件状态
     */
    enum ButtonStatus {
        NORMAL,
        PRESSED
    }

    /**
     * 模式-对应 NormalButtonModel.clickMode
     */
    enum ClickMode {
        /**
         * The codes match the declaration order, so NormalButton can turn a code into a constant
         * by ordinal.
         */
        NORMAL("0"), INSTANT("1"), HOLD("2");
        private String code;

        ClickMode(String code) {
            this.code = code;
        }

        /**
         * This overloads rather than overrides Object.equals. It compares a code string such as
         * "2" with this constant's code, and null gives false.
         */
        boolean equals(String otherName) {
            if (otherName == null) {
                return false;
            }
            return otherName.equals(this.code);
        }

        public String getCode() {
            return code;
        }

    }

    interface OnInstructionListener {
        void onSend(String json);
    }

    /**
     * 指令监听器
     * @param onInstructionListener 指令回调：按钮按下，抬起
     */
    void setOnInstructionListener(OnInstructionListener onInstructionListener);

    /**
     * 布局控件，所有按钮都需要实现的接口
     * @param parentLeft    控件所在布局的left
     * @param parentTop 控件所在布局的top
     * @param parentWidth   控件所在布局的宽度
     * @param parentHeight  控件所在布局的高度
     */
    void layoutView(int parentLeft, int parentTop, int parentWidth, int parentHeight);
}

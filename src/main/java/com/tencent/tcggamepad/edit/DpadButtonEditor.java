/*
 * Edits a Dpad button with exactly the behaviour of BaseButtonEditor.
 */
package com.tencent.tcggamepad.edit;

import android.content.Context;

import com.tencent.tcggamepad.button.model.BaseButtonModel;

public class DpadButtonEditor extends BaseButtonEditor {

    public DpadButtonEditor(Context context, BaseButtonModel model) {
        super(context, model);
    }
}

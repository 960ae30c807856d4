package com.tencent.tcggamepad.button.view;

import android.content.Context;

import com.tencent.tcggamepad.button.model.StickButtonModel;

/** Face of an analog stick: the ring fills the stick button. */
public class StickButtonView extends CompoundButtonView {

    public StickButtonView(Context context, StickButtonModel model) {
        super(context);
    }
}

/*
 * Drives the gamepad editor views with Robolectric and checks what each one reports through its
 * edit listener. The views covered are the d-pad button editor, the add-button picker and the
 * rename dialog. shown attaches a listener that records every callback and keeps its data, then
 * lays the view out at 1920x1080 so clicks and touches have real sizes. find locates the menu
 * buttons, seek bars and image views to press. Each test then compares the recorded callback
 * sequence with the expected one.
 */
package com.tencent.tcggamepad.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tcggamepad.button.model.BaseButtonModel;
import com.tencent.tcggamepad.button.model.StickButtonModel;
import com.tencent.tcggamepad.utils.EditFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One entry per edit callback, written as the saved flag and the data size, so "true 1" is a
     * save of one model and "false null" is a close with no data.
     */
    private final List<String> reports = new ArrayList<>();
    /**
     * Holds the data of the latest callback and is overwritten on every call, including with null.
     */
    private List<BaseButtonModel> saved;

    /**
     * Attaches the recording listener before any layout, so callbacks fired during layout are
     * recorded too, and returns the same view so it can be used inline.
     */
    private <T extends BaseEditView> T shown(T view) {
        view.setOnEditListener((isSaved, data) -> {
            reports.add(isSaved + " " + (data == null ? null : data.size()));
            saved = data;
        });
        for (int i = 0; i < 2; i++) {   // the second pass lays out what the first one created
            view.requestLayout();
            // Exact specs fix the view at 1920x1080, which gives the seek bar a definite width for
            // the touch coordinates used below.
            view.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1920, 1080);
        }
        return view;
    }

    /** The first view of that class (and text, when given) in the tree. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // The text is read by casting the matched view to TextView, so passing text only works for
        // TextView types; with null text the class alone decides.
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) {
            return type.cast(root);
        }
        // The search is depth-first and checks a parent before its children, so the first match in
        // child order wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // The result is null when no view in the subtree matches, and a later dereference then
        // throws.
        return null;
    }

    @Test
    public void buttonEditorSavesResizedDeletesAndReturns() {
        BaseButtonModel model = EditFactory.createDefaultButtonModel("dpad_wdsa");
        // A known width lets the test check that saving leaves the model it was given unchanged.
        model.width = "10%";
        DpadButtonEditor editor = shown(new DpadButtonEditor(context, model));
        EditSeekBar seekBar = find(editor, EditSeekBar.class, null);
        // A down event at x equal to the bar's width lands on its far end, which drives the value
        // to its maximum.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, seekBar.getWidth(), 1, 0));
        find(editor, MenuButtonView.class, "保存").performClick();
        // The saved copy carries the height the seek bar set, formatted with two decimals, while
        // the original model keeps width "10%", so the editor does not write back into the model
        // it was handed.
        assertEquals("20.00%", saved.get(0).height);
        assertEquals("10%", model.width);
        // Delete reports as saved but with null data, and close reports unsaved with null data.
        find(editor, MenuButtonView.class, "删除按钮").performClick();
        find(editor, ImageView.class, null).performClick();
        assertEquals("[true 1, true null, false null]", reports.toString());
    }

    @Test
    public void addButtonViewReportsOnePick() {
        // In X-box mode the picker lists stick choices such as "left".
        AddButtonView add = shown(new AddButtonView(context, ButtonSelectView.X_BOX_TYPE));
        // One pick reports immediately as a single saved model keyed "stick_left".
        find(add, MenuButtonView.class, "left").performClick();
        assertEquals("[true 1]", reports.toString());
        assertTrue(saved.get(0) instanceof StickButtonModel);
        assertEquals("stick_left", saved.get(0).key);
        // Finishing adds an unsaved report with no data.
        find(add, MenuButtonView.class, "完成").performClick();
        assertEquals("[true 1, false null]", reports.toString());
        // Type 3 is not a type createSelectView builds a view for, so it returns null.
        assertNull(ButtonSelectView.createSelectView(context, 3));
    }

    @Test
    public void renameReportsTypedOrOriginalName() {
        List<String> names = new ArrayList<>();
        // The rename view is not passed through shown, so it is never laid out; clicks still reach
        // its listener.
        ButtonRenameView rename = new ButtonRenameView(context, EditFactory.createDefaultButtonModel("keyboard_a"), names::add);
        find(rename, EditText.class, null).setText("Jump");
        find(rename, MenuButtonView.class, "确定").performClick();
        find(rename, MenuButtonView.class, "取消").performClick();
        find(rename, ImageView.class, null).performClick();
        // Confirm reports the typed text, and both cancel and close report the model's original
        // name "a".
        assertEquals("[Jump, a, a]", names.toString());
    }
}

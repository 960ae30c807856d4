package com.tencent.tcggamepad.button.model;

/**
 * A plain button: a click mode ("0" normal, "1" instant, "2" hold) and the look of its normal and
 * pressed states.
 */
public class NormalButtonModel extends BaseButtonModel {
    public String clickMode = "0";
    public ViewModel normalViewModel;
    public ViewModel pressedViewModel;

    /** What a button state shows. */
    public static class ViewModel {
        public String textContent;

        public ViewModel(String textContent) {
            this.textContent = textContent;
        }
    }

    public NormalButtonModel() {
    }

    /** Labels the button with the part of the key after its prefix, e.g. "a" for "keyboard_a". */
    @Override
    public void initWithKey(String key) {
        initWithKey(key, key.substring(key.indexOf('_') + 1));
    }

    public void initWithKey(String key, String keyName) {
        super.initWithKey(key);
        normalViewModel = new ViewModel(keyName);
        pressedViewModel = new ViewModel(keyName);
    }
}

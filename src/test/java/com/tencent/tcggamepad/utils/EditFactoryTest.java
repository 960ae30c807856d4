/*
 * Exercises EditFactory: JSON config parsing and writing, click instruction strings per key name,
 * default models and gamepad detection. parseJsonCfg keeps only array entries that are objects
 * with a known key, and it fills in per-type defaults. Writing, reparsing and writing again must
 * give identical text. Key names are case-sensitive, so an unknown name yields null from the
 * instruction, model and button factories.
 */
package com.tencent.tcggamepad.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.tcggamepad.button.model.BaseButtonModel;
import com.tencent.tcggamepad.button.model.DpadButtonModel;
import com.tencent.tcggamepad.button.model.NormalButtonModel;
import com.tencent.tcggamepad.button.model.TriggerButtonModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditFactoryTest {
    @Test
    public void parsesWritesAndAnswersPerRegistry() {
        // The input has surrounding whitespace and a bare 7 among five entries; only four models
        // come back, so the non-object entry is dropped.
        List<BaseButtonModel> models = EditFactory.parseJsonCfg(" [{\"key\":\"keyboard_a\",\"left\":\"10%\",\"clickMode\":\"2\"},"
                + "{\"key\":\"dpad_wdsa\",\"touchMode\":\"left\"}, 7, {\"key\":\"stick_left\"}, {\"key\":\"trigger_lt_max\"}]\n");
        assertEquals(4, models.size());
        NormalButtonModel a = (NormalButtonModel) models.get(0);
        assertEquals("10%", a.left);
        assertEquals("2", a.clickMode);
        // The trigger entry names no maxValue, so "255" is a default supplied by the parser.
        assertEquals("255", ((TriggerButtonModel) models.get(3)).maxValue);

        List<BaseButtonModel> again = EditFactory.parseJsonCfg(EditFactory.toJsonCfg(models));
        // Comparing written text rather than objects checks that parse and write are inverse on
        // every field they carry.
        assertEquals(EditFactory.toJsonCfg(models), EditFactory.toJsonCfg(again));

        assertEquals("{\"type\": \"keyboard\",\"down\": false,\"key\": 65}", EditFactory.getClickInstruction("keyboard_a", false));
        // A known key with no click action gives an empty string, unlike the null returned for an
        // unknown name.
        assertEquals("", EditFactory.getClickInstruction("mouse_scroll_up", false));
        assertEquals("{\"type\": \"keyboard\",\"down\": true,\"key\": 18}", EditFactory.getClickInstruction("keyboard_Alt", true));
        assertEquals("{\"type\": \"gamepadkey\",\"down\": true,\"key\": 64}", EditFactory.getClickInstruction("gamepad_l3", true));
        // The L3 and R3 thumb buttons map to the bit values 64 and 128.
        assertEquals("{\"type\": \"gamepadkey\",\"down\": true,\"key\": 128}", EditFactory.getClickInstruction("gamepad_r3", true));
        assertTrue(EditFactory.isGamepadModel(EditFactory.createDefaultButtonModel("dpad_xbox")));
        // "dpad_xbox" counts as a gamepad model and "dpad_wdsa" does not.
        assertFalse(EditFactory.isGamepadModel(EditFactory.createDefaultButtonModel("dpad_wdsa")));

        DpadButtonModel dpad = (DpadButtonModel) EditFactory.createDefaultButtonModel("dpad_xbox");
        // The default xbox d-pad lists its direction keys, and the second entry is "gamepad_→".
        assertEquals("gamepad_→", dpad.buttonList.get(1).key);
    }

    @Test
    public void badConfigsAndUnknownNames() {
        // Empty input gives null, while the next two cases give an empty list.
        assertNull(EditFactory.parseJsonCfg(""));
        // A top-level object rather than an array yields no models.
        assertEquals(0, EditFactory.parseJsonCfg("{\"key\":\"keyboard_A\"}").size());
        // An entry without a key is skipped.
        assertEquals(0, EditFactory.parseJsonCfg("[{\"left\":\"1%\"}]").size());
        // "keyboard_A" differs from "keyboard_a" only by case and is treated as unknown.
        assertNull(EditFactory.getClickInstruction("keyboard_A", true));
        assertNull(EditFactory.createDefaultButtonModel("keyboard_A"));
        BaseButtonModel unknown = new BaseButtonModel();
        unknown.key = "nope";
        // createButton returns null for a model whose key matches nothing, rather than throwing.
        assertNull(EditFactory.createButton(RuntimeEnvironment.getApplication(), unknown));
        assertFalse(EditFactory.isGamepadModel(unknown));
    }
}

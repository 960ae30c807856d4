/*
 * Maps button key strings to per-button info held in a static registry, then uses that registry to
 * build button models and views, look up press and release instruction strings, and convert layout
 * configs to and from JSON. The static initializer fills the registry once when the class loads,
 * so every static method sees the full table, and after that the shown code only reads it. A key
 * flows through getButtonInfo. parseJsonCfg reads the key from each JSON object to pick the model
 * class to deserialize into. createButton uses a model's key to pick a view class and construct it
 * reflectively. getClickInstruction returns the stored down or up string. Unknown, null or empty
 * keys give null or false instead of throwing.
 */
package com.tencent.tcggamepad.utils;

import android.content.Context;

import com.tencent.tcggamepad.button.DpadButton;
import com.tencent.tcggamepad.button.IBaseButton;
import com.tencent.tcggamepad.button.StickButton;
import com.tencent.tcggamepad.button.TriggerButton;
import com.tencent.tcggamepad.button.model.BaseButtonModel;
import com.tencent.tcggamepad.button.model.DpadButtonModel;
import com.tencent.tcggamepad.button.model.NormalButtonModel;
import com.tencent.tcggamepad.button.model.StickButtonModel;
import com.tencent.tcggamepad.button.model.TriggerButtonModel;
import com.tencent.tcgsdk.TLog;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditFactory {
    /**
     * Registry from exact, case-sensitive key string to its ButtonInfo. The static block at the
     * bottom writes it, and every other method only reads it. A second put with the same key would
     * silently replace the earlier entry.
     */
    private static final HashMap<String, ButtonInfo> mButtonInfoMap = new HashMap();

    /**
     * Builds the on-screen button view for a model. The model's key selects the view class, and
     * that class is instantiated reflectively with the context and the model. The model must be
     * non-null, because its key is read before any check. Returns null, after logging, when the
     * key is unknown or the reflective construction fails. The caller must therefore null-check
     * the result.
     */
    public static IBaseButton createButton(Context context, BaseButtonModel baseButtonModel) {
        IBaseButton iBaseButton = null;
        // The key stored on the model, not the model's Java type, decides which view class is
        // used. A model whose key is missing from the registry gets no view even if its class is
        // known.
        ButtonInfo buttonInfo = getButtonInfo(baseButtonModel.key);
        if(buttonInfo == null) {
            TLog.w("TCGGamepad", "createButton buttonInfo is null, model.key:" + baseButtonModel.key);
            return null;
        }
        try {
            // getConstructor matches only a public constructor whose parameter types are exactly
            // Context and the model's runtime class. A view class that declares its constructor
            // with a supertype of the model, or only non-public constructors, ends in
            // NoSuchMethodException. Each reflective exception is printed and swallowed, leaving
            // iBaseButton null. An InvocationTargetException means the view constructor itself
            // threw.
            Constructor constructor = buttonInfo.buttonClass.getConstructor(Context.class,baseButtonModel.getClass());
            iBaseButton = (IBaseButton)constructor.newInstance(context, baseButtonModel);
        } catch (NoSuchMethodException noSuchMethodException) {
            noSuchMethodException.printStackTrace();
        } catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
        } catch (InstantiationException instantiationException) {
            instantiationException.printStackTrace();
        } catch (InvocationTargetException invocationTargetException) {
            invocationTargetException.printStackTrace();
        }
        // A null here covers every caught failure above, so this single branch does the error
        // logging for all of them.
        if(iBaseButton == null) {
            TLog.e("TCGGamepad", "createButton failed, model.key:" + baseButtonModel.key + " buttonInfo:" + buttonInfo.toString());
        } else {
            TLog.d("TCGGamepad", "createButton " + "button:" + buttonInfo.buttonClass.toString());
        }
        return iBaseButton;
    }

    /**
     * Creates a fresh model for a registered key. It instantiates the entry's model class through
     * its no-argument constructor and then lets initWithKey(name) fill in key-specific defaults.
     * Returns null for a null, empty or unknown name, and after printing the exception when
     * instantiation fails. Both catch paths end in null, one by its own return and one by falling
     * through to the final return.
     */
    public static BaseButtonModel createDefaultButtonModel(String name) {
        ButtonInfo buttonInfo = getButtonInfo(name);
        if(buttonInfo == null) {
            return null;
        }
        try {
            // Class.newInstance needs an accessible no-argument constructor on the model class.
            // Exceptions thrown inside that constructor are not among the two caught here, so they
            // propagate to the caller.
            BaseButtonModel baseButtonModel = (BaseButtonModel)buttonInfo.modelClass.newInstance();
            baseButtonModel.initWithKey(name);
            return baseButtonModel;
        } catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
        } catch (InstantiationException instantiationException) {
            instantiationException.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Same flow as createDefaultButtonModel, but it casts to NormalButtonModel and uses the
     * two-argument initWithKey to pass a display name as well. The key must map to an entry whose
     * model class is NormalButtonModel or a subclass. Otherwise the cast throws
     * ClassCastException, which is not caught here.
     */
    public static NormalButtonModel defaultNormalButtonModel(String key,String keyName) {
        ButtonInfo buttonInfo = getButtonInfo(key);
        if(buttonInfo == null) {
            return null;
        }
        try {
            NormalButtonModel normalButtonModel = (NormalButtonModel)buttonInfo.modelClass.newInstance();
            normalButtonModel.initWithKey(key,keyName);
            return normalButtonModel;
        } catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
        } catch (InstantiationException instantiationException) {
            instantiationException.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Central lookup used by all the factory and parsing methods. It rejects null and empty names
     * before touching the map, and it returns the map's result unchanged, so a miss also gives
     * null. For example, "keyboard_Esc" finds an entry, while "keyboard_esc" or " keyboard_Esc" do
     * not.
     */
    private static ButtonInfo getButtonInfo(String name) {
        if(name != null && name.length() != 0) {
            ButtonInfo buttonInfo = mButtonInfoMap.get(name);
            if(buttonInfo == null) {
                return null;

            } else {
                return buttonInfo;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the instruction string stored for a key: the down string when isDown is true,
     * otherwise the up string. Null or empty names and unknown keys give null. A registered key
     * with an empty stored string gives "" instead. For example, ("mouse_scroll_up", true) gives
     * the string with delta 1, while ("mouse_scroll_up", false) gives "", unlike ("nope", false),
     * which gives null.
     */
    public static String getClickInstruction(String name, boolean isDown) {
        if(name != null && name.length() != 0) {
            ButtonInfo buttonInfo = mButtonInfoMap.get(name);
            if(buttonInfo == null) {
                return null;

            } else {
                return isDown?buttonInfo.downInstruction:buttonInfo.upInstruction;
            }
        } else {
            return null;
        }
    }

    /**
     * Tells whether a model's key is registered with the xbox flag set. A null model, a null key
     * or an unregistered key each give false instead of throwing. For example, a model keyed
     * "dpad_wdsa" gives false and one keyed "dpad_xbox" gives true. The check depends only on the
     * key, so two DpadButtonModel instances can answer differently.
     */
    public static boolean isGamepadModel(BaseButtonModel model) {
        if(model == null) {
            return false;
        } else {
            String key = model.key;
            if(key == null) {
                return false;
            }
            ButtonInfo buttonInfo = getButtonInfo(key);
            if(buttonInfo == null) {
                return false;
            }
            // Logs at warning level on every successful lookup, so callers that check many models
            // produce one warning per model.
            TLog.w("TCGGamepad", "isGamepadModel:" + buttonInfo.modelClass.toString() + " isXboxButton:" + buttonInfo.isXboxButton);
            return buttonInfo.isXboxButton;
        }
    }

    // The config is either a JSON array of button objects or a single button object.
    public static List<BaseButtonModel> parseJsonCfg(String jsonConfig) {
        // A null or empty config returns null, not an empty list. Callers must tell "no config
        // given" apart from "config with no usable buttons", which comes back as an empty list.
        if(jsonConfig == null || jsonConfig.length() == 0) {
            TLog.w("TCGGamepad", "parseJsonCfg cfg is null");
            return null;
        }

        // The string is trimmed before parsing, so surrounding whitespace is allowed. Malformed
        // JSON makes Gson's parser throw, and that exception is not caught here.
        JsonElement root = new JsonParser().parse(jsonConfig.trim());
        ArrayList<BaseButtonModel> list = new ArrayList();
        if(root.isJsonArray()) {
            // Elements keep their array order in the result. Any element that fails to become a
            // model is logged and skipped, so the result can be shorter than the array or empty,
            // without signalling which entries were dropped.
            for(JsonElement element : root.getAsJsonArray()) {
                BaseButtonModel model = parseJsonObject(element);
                if(model != null) {
                    list.add(model);
                }
                else {
                    TLog.w("TCGGamepad", "parseJsonCfg parseJsonObject model is null, jsonObj:" + element.toString());
                }
            }
        } else {
            // A non-array root is treated as a single button. If it is not a valid button object,
            // the method still returns a list, just an empty one.
            BaseButtonModel model = parseJsonObject(root);
            if(model != null) {
                list.add(model);
            }
            else {
                TLog.w("TCGGamepad", "parseJsonCfg parseJsonObject model is null, allJsonObject:" + root.toString());
            }
        }

        return list;
    }

    /**
     * Turns one JSON element into a model. The element must be an object with a "key" member
     * naming a registered button. That entry's model class is the target type for Gson, so the key
     * alone decides which model subclass the remaining fields are read into. Non-objects, a
     * missing "key" and unknown keys are each logged and give null.
     */
    private static BaseButtonModel parseJsonObject(JsonElement jsonObj) {
        if(!jsonObj.isJsonObject()) {
            TLog.w("TCGGamepad", "parseJsonObject is not isJsonObject, element:" + jsonObj.toString());
            return null;
        } else {
            JsonObject buttonObject = jsonObj.getAsJsonObject();
            Gson gson = new Gson();

            if(buttonObject.get("key") == null) {
                TLog.w("TCGGamepad", "parseJsonObject key is null, element:" + jsonObj.toString());
                return null;
            } else {
                // getAsString reads the key as a string, so a key given as a JSON number is
                // converted to its text form before the lookup.
                String key = buttonObject.get("key").getAsString();
                ButtonInfo buttonInfo = getButtonInfo(key);

                if(buttonInfo == null) {
                    TLog.w("TCGGamepad", "parseJsonObject getButtonInfo is null, element:" + jsonObj.toString());
                    return  null;
                } else {
                    // Gson fills the model class's fields by name from the object, including the
                    // "key" field itself. JSON members with no matching field are ignored, and
                    // fields absent from the JSON keep whatever Gson leaves for them.
                    BaseButtonModel baseButtonModel = (BaseButtonModel)gson.fromJson(buttonObject, buttonInfo.modelClass);
                    TLog.d("TCGGamepad", "parseJsonObject model:" + buttonInfo.modelClass.toString());
                    return baseButtonModel;
                }
            }
        }
    }

    /**
     * Serializes the whole list with a new Gson instance into one JSON array. That is the array
     * shape parseJsonCfg reads back, and each element can only be re-parsed if its serialized
     * "key" names a registered entry.
     */
    public static String toJsonCfg(List<BaseButtonModel> confList) {
        return new Gson().toJson(confList);
    }

    static {
        // Runs once during class initialization, before any static method above can be used. Mouse
        // entries use the two-string ButtonInfo constructor and carry a press instruction and a
        // release instruction that differ only in the "down" flag.
        mButtonInfoMap.put("mouse_left", new ButtonInfo("{\"type\": \"mouseleft\",\"down\": true}",
                "{\"type\": \"mouseleft\",\"down\": false}"));
        mButtonInfoMap.put("mouse_right", new ButtonInfo("{\"type\": \"mouseright\",\"down\": true}",
                "{\"type\": \"mouseright\",\"down\": false}"));
        mButtonInfoMap.put("mouse_middle", new ButtonInfo("{\"type\": \"mousemiddle\",\"down\": true}",
                "{\"type\": \"mousemiddle\",\"down\": false}"));
        // Scroll entries have only a press instruction. Their up instruction is the empty string,
        // which getClickInstruction(name, false) returns as-is.
        mButtonInfoMap.put("mouse_scroll_up", new ButtonInfo("{\"type\": \"mousescroll\",\"delta\": 1}", ""));
        mButtonInfoMap.put("mouse_scroll_down", new ButtonInfo("{\"type\": \"mousescroll\",\"delta\": -1}", ""));
        // Keyboard entries follow one pattern: a press and a release instruction of type
        // "keyboard" that differ only in "down" and share the same numeric "key". Adding a key
        // means adding another put in this form with a unique map key.
        mButtonInfoMap.put("keyboard_Esc", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 27}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 27}"));
        mButtonInfoMap.put("keyboard_F1", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 112}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 112}"));
        mButtonInfoMap.put("keyboard_F2", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 113}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 113}"));
        mButtonInfoMap.put("keyboard_F3", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 114}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 114}"));
        mButtonInfoMap.put("keyboard_F4", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 115}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 115}"));
        mButtonInfoMap.put("keyboard_F5", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 116}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 116}"));
        mButtonInfoMap.put("keyboard_F6", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 117}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 117}"));
        mButtonInfoMap.put("keyboard_F7", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 118}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 118}"));
        mButtonInfoMap.put("keyboard_F8", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 119}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 119}"));
        mButtonInfoMap.put("keyboard_F9", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 120}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 120}"));
        mButtonInfoMap.put("keyboard_F10", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 121}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 121}"));
        mButtonInfoMap.put("keyboard_F11", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 122}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 122}"));
        mButtonInfoMap.put("keyboard_F12", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 123}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 123}"));
        mButtonInfoMap.put("keyboard_`", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 192}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 192}"));
        mButtonInfoMap.put("keyboard_0", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 48}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 48}"));
        mButtonInfoMap.put("keyboard_1", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 49}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 49}"));
        mButtonInfoMap.put("keyboard_2", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 50}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 50}"));
        mButtonInfoMap.put("keyboard_3", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 51}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 51}"));
        mButtonInfoMap.put("keyboard_4", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 52}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 52}"));
        mButtonInfoMap.put("keyboard_5", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 53}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 53}"));
        mButtonInfoMap.put("keyboard_6", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 54}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 54}"));
        mButtonInfoMap.put("keyboard_7", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 55}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 55}"));
        mButtonInfoMap.put("keyboard_8", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 56}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 56}"));
        mButtonInfoMap.put("keyboard_9", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 57}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 57}"));
        mButtonInfoMap.put("keyboard_-", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 189}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 189}"));
        mButtonInfoMap.put("keyboard_=", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 187}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 187}"));
        mButtonInfoMap.put("keyboard_Delete", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 8}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 8}"));
        mButtonInfoMap.put("keyboard_Tab", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 9}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 9}"));
        mButtonInfoMap.put("keyboard_q", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 81}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 81}"));
        mButtonInfoMap.put("keyboard_w", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 87}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 87}"));
        mButtonInfoMap.put("keyboard_e", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 69}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 69}"));
        mButtonInfoMap.put("keyboard_r", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 82}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 82}"));
        mButtonInfoMap.put("keyboard_t", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 84}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 84}"));
        mButtonInfoMap.put("keyboard_y", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 89}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 89}"));
        mButtonInfoMap.put("keyboard_u", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 85}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 85}"));
        mButtonInfoMap.put("keyboard_i", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 73}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 73}"));
        mButtonInfoMap.put("keyboard_o", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 79}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 79}"));
        mButtonInfoMap.put("keyboard_p", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 80}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 80}"));
        mButtonInfoMap.put("keyboard_[", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 219}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 219}"));
        mButtonInfoMap.put("keyboard_]", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 221}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 221}"));
        mButtonInfoMap.put("keyboard_\\", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 220}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 220}"));
        mButtonInfoMap.put("keyboard_Enter", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 13}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 13}"));
        mButtonInfoMap.put("keyboard_CapsLock", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 20}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 20}"));
        mButtonInfoMap.put("keyboard_a", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 65}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 65}"));
        mButtonInfoMap.put("keyboard_s", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 83}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 83}"));
        mButtonInfoMap.put("keyboard_d", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 68}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 68}"));
        mButtonInfoMap.put("keyboard_f", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 70}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 70}"));
        mButtonInfoMap.put("keyboard_g", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 71}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 71}"));
        mButtonInfoMap.put("keyboard_h", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 72}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 72}"));
        mButtonInfoMap.put("keyboard_j", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 74}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 74}"));
        mButtonInfoMap.put("keyboard_k", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 75}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 75}"));
        mButtonInfoMap.put("keyboard_l", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 76}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 76}"));
        mButtonInfoMap.put("keyboard_;", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 186}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 186}"));
        mButtonInfoMap.put("keyboard_\'", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 222}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 222}"));
        mButtonInfoMap.put("keyboard_Shift", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 16}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 16}"));
        mButtonInfoMap.put("keyboard_z", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 90}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 90}"));
        mButtonInfoMap.put("keyboard_x", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 88}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 88}"));
        mButtonInfoMap.put("keyboard_c", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 67}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 67}"));
        mButtonInfoMap.put("keyboard_v", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 86}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 86}"));
        mButtonInfoMap.put("keyboard_b", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 66}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 66}"));
        mButtonInfoMap.put("keyboard_n", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 78}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 78}"));
        mButtonInfoMap.put("keyboard_m", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 77}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 77}"));
        mButtonInfoMap.put("keyboard_,", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 188}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 188}"));
        mButtonInfoMap.put("keyboard_.", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 190}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 190}"));
        mButtonInfoMap.put("keyboard_/", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 191}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 191}"));
        mButtonInfoMap.put("keyboard_Ctrl", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 17}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 17}"));
        mButtonInfoMap.put("keyboard_Alt", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 18}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 18}"));
        mButtonInfoMap.put("keyboard_Space", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 32}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 32}"));
        mButtonInfoMap.put("keyboard_↑", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 38}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 38}"));
        mButtonInfoMap.put("keyboard_←", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 37}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 37}"));
        mButtonInfoMap.put("keyboard_↓", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 40}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 40}"));
        mButtonInfoMap.put("keyboard_→", new ButtonInfo("{\"type\": \"keyboard\",\"down\": true,\"key\": 39}", "{\"type\": \"keyboard\",\"down\": false,\"key\": 39}"));
        // Gamepad entries use the three-argument constructor, and their third argument sets
        // isXboxButton to true, which is the value isGamepadModel reports for these keys.
        mButtonInfoMap.put("gamepad_↑", new ButtonInfo("{\"type\": \"gamepadkey\",\"down\": true,\"key\": 1}", "{\"type\": \"gamepadkey\",\"down\": false,\"key\": 1}", true));
        mButtonInfoMap.put("gamepad_↓", new ButtonInfo("{\"type\": \"gamepadkey\",\"down\": true,\"key\": 2}", "{\"type\": \"gamepadkey\",\"down\": false,\"key\": 2}", true));
        mButtonInfoMap.put("gamepad_←", new ButtonInfo("{\"type\": \"gamepadkey\",\"down\": true,\"key\": 4}", "{\"type\": \"gamepadkey\",\"down\": false,\"key\": 4}", true));
        mButtonInfoMap.put("gamepad_→", new ButtonInfo("{\"type\": \"gamepadkey\",\"down\": true,\"key\": 8}", "{\"type\": \"gamepadkey\",\"down\": false,\"key\": 8}", true));
        mButtonInfoMap.put("gamepad_a", new ButtonInfo("{\"type\": \"gamepadkey\",\"down\": true,\"key\": 4096}", "{\"type\": \"gamepadkey\",\"down\": false,\"key\": 4096}", true));
        mButtonInfoMap.put("gamepad_b", new ButtonInfo("{\"type\": \"gamepadkey\",\"down\": true,\"key\": 8192}", "{\"type\": \"gamepadkey\",\"down\": false,\"key\": 8192}", true));
        mButtonInfoMap.put("gamepad_x", new ButtonInfo("{\"type\": \"gamepadkey\",\"down\": true,\"key\": 16384}", "{\"type\": \"gamepadkey\",\"down\": false,\"key\": 16384}", true));
        mButtonInfoMap.put("gamepad_y", new ButtonInfo("{\"type\": \"gamepadkey\",\"down\": true,\"key\": 32768}", "{\"type\": \"gamepadkey\",\"down\": false,\"key\": 32768}", true));
        mButtonInfoMap.put("gamepad_lb", new ButtonInfo("{\"type\": \"gamepadkey\",\"down\": true,\"key\": 256}", "{\"type\": \"gamepadkey\",\"down\": false,\"key\": 256}", true));
        mButtonInfoMap.put("gamepad_rb", new ButtonInfo("{\"type\": \"gamepadkey\",\"down\": true,\"key\": 512}", "{\"type\": \"gamepadkey\",\"down\": false,\"key\": 512}", true));
        mButtonInfoMap.put("gamepad_l3", new ButtonInfo("{\"type\": \"gamepadkey\",\"down\": true,\"key\": 64}", "{\"type\": \"gamepadkey\",\"down\": false,\"key\": 64}", true));
        mButtonInfoMap.put("gamepad_r3", new ButtonInfo("{\"type\": \"gamepadkey\",\"down\": true,\"key\": 128}", "{\"type\": \"gamepadkey\",\"down\": false,\"key\": 128}", true));
        mButtonInfoMap.put("gamepad_start", new ButtonInfo("{\"type\": \"gamepadkey\",\"down\": true,\"key\": 16}", "{\"type\": \"gamepadkey\",\"down\": false,\"key\": 16}", true));
        mButtonInfoMap.put("gamepad_select", new ButtonInfo("{\"type\": \"gamepadkey\",\"down\": true,\"key\": 32}", "{\"type\": \"gamepadkey\",\"down\": false,\"key\": 32}", true));
        // These entries reuse the exact instruction strings of gamepad_a, gamepad_b, gamepad_x and
        // gamepad_y, so each key in a pair sends the same key value through getClickInstruction.
        mButtonInfoMap.put("gamepad_ps4_a", new ButtonInfo("{\"type\": \"gamepadkey\",\"down\": true,\"key\": 4096}", "{\"type\": \"gamepadkey\",\"down\": false,\"key\": 4096}", true));
        mButtonInfoMap.put("gamepad_ps4_b", new ButtonInfo("{\"type\": \"gamepadkey\",\"down\": true,\"key\": 8192}", "{\"type\": \"gamepadkey\",\"down\": false,\"key\": 8192}", true));
        mButtonInfoMap.put("gamepad_ps4_x", new ButtonInfo("{\"type\": \"gamepadkey\",\"down\": true,\"key\": 16384}", "{\"type\": \"gamepadkey\",\"down\": false,\"key\": 16384}", true));
        mButtonInfoMap.put("gamepad_ps4_y", new ButtonInfo("{\"type\": \"gamepadkey\",\"down\": true,\"key\": 32768}", "{\"type\": \"gamepadkey\",\"down\": false,\"key\": 32768}", true));
        // Dpad, stick and trigger entries use the five-argument constructor to name both the model
        // class and the view class, with empty instruction strings. These are the entries that
        // give createButton and parseJsonObject a concrete class to work with. The final flag
        // differs between dpads: the two dpad entries here are false and dpad_xbox is true.
        mButtonInfoMap.put("dpad_wdsa", new ButtonInfo("", "", DpadButtonModel.class, DpadButton.class,false));
        mButtonInfoMap.put("dpad_↑→↓←", new ButtonInfo("", "", DpadButtonModel.class, DpadButton.class,false));
        mButtonInfoMap.put("dpad_xbox", new ButtonInfo("", "", DpadButtonModel.class, DpadButton.class,true));
        // Both sticks share one model class and one view class. Only the key stored in the model
        // tells the left stick from the right one, once it has been created or parsed.
        mButtonInfoMap.put("stick_left", new ButtonInfo("", "", StickButtonModel.class, StickButton.class,true));
        mButtonInfoMap.put("stick_right", new ButtonInfo("", "", StickButtonModel.class, StickButton.class,true));
        // Both triggers share TriggerButtonModel and TriggerButton and are flagged true, so
        // isGamepadModel returns true for models keyed with either of them.
        mButtonInfoMap.put("trigger_lt_max", new ButtonInfo("", "", TriggerButtonModel.class, TriggerButton.class,true));
        mButtonInfoMap.put("trigger_rt_max", new ButtonInfo("", "", TriggerButtonModel.class, TriggerButton.class,true));
    }
}

package com.dalvevex.cg

import android.content.Context
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout

import com.google.gson.JsonParseException
import com.tencent.tcggamepad.button.IBaseButton
import com.tencent.tcggamepad.utils.EditFactory
import com.tencent.tcgsdk.api.IPcTcgSdk

/**
 * Full-size layer over the game view: while the soft keyboard is shown its keys go to the SDK,
 * and the joystick buttons send their instructions to the SDK.
 */
class ControlView(context: Context) : FrameLayout(context) {
  private var sdk: IPcTcgSdk? = null
  private var keyboardShown = false
  private var joyStickShown = false

  /**
   * The last joystick config shown; toggling shows it again.
   */
  private var joyStickConfig: String? = null

  val isKeyboardShown: Boolean
    get() = keyboardShown

  val isJoyStickShown: Boolean
    get() = joyStickShown

  init {
    isFocusableInTouchMode = true
  }

  fun setSDK(sdk: IPcTcgSdk) {
    this.sdk = sdk
  }

  /**
   * Shows or hides the soft keyboard.
   */
  fun setKeyboardShown(shown: Boolean) {
    Log.d(TAG, "setKeyboardShown: $shown")
    keyboardShown = shown
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (shown) {
      requestFocus()
      imm.showSoftInput(this, 0)
    } else {
      imm.hideSoftInputFromWindow(windowToken, 0)
    }
  }

  fun toggleKeyboard() {
    setKeyboardShown(!keyboardShown)
  }

  override fun onCheckIsTextEditor(): Boolean = keyboardShown

  /**
   * A plain input connection: the keyboard's text arrives as key events.
   */
  override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
    outAttrs.inputType = EditorInfo.TYPE_NULL
    return BaseInputConnection(this, false)
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
    sendKey(keyCode, true) || super.onKeyDown(keyCode, event)

  override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean =
    sendKey(keyCode, false) || super.onKeyUp(keyCode, event)

  private fun sendKey(keyCode: Int, down: Boolean): Boolean {
    if (!keyboardShown) return false
    sdk?.sendKeyboardEvent(keyCode, down, null)
    return true
  }

  /**
   * Shows the buttons EditFactory makes from config (null: the last config), or hides them.
   * A config that does not parse or gives no buttons is logged and leaves the joystick hidden.
   */
  fun setJoyStickShown(shown: Boolean, config: String?) {
    Log.d(TAG, "setJoyStickShown: $shown")
    joyStickShown = false
    removeAllViews()
    if (!shown) return
    val models = try {
      EditFactory.parseJsonCfg(config ?: joyStickConfig)
    } catch (e: JsonParseException) {
      Log.e(TAG, "setJoyStickShown: config does not parse", e)
      return
    }
    for (model in models.orEmpty()) {
      val button = EditFactory.createButton(context, model) ?: continue
      button.setOnInstructionListener { json -> sdk?.sendKmEvents(json) }
      addView(button as View)
    }
    if (childCount == 0) {
      Log.e(TAG, "setJoyStickShown: config gives no buttons")
      return
    }
    if (config != null) joyStickConfig = config
    joyStickShown = true
  }

  fun toggleJoyStick() {
    setJoyStickShown(!joyStickShown, null)
  }

  /**
   * Each button places itself from its model's share of this view's size.
   */
  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    for (i in 0 until childCount) {
      (getChildAt(i) as IBaseButton).layoutView(0, 0, width, height)
    }
  }

  companion object {
    private const val TAG = "ControlView"
  }
}

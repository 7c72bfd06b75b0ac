/*
 * Wraps the system InputMethodManager, reached through a view's context, to query or hide the soft
 * keyboard.
 */
package cn.com.quameno.exponent.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil
{
  /**
   * 软键盘是否处于活动状态（任一输入框正在使用输入法）
   */
  public boolean isActive(View view)
  {
    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    return imm.isActive();
  }

  /**
   * 隐藏view所在窗口的软键盘
   */
  public void hideSoftKeyboard(View view)
  {
    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // The window token ties the request to the view's window, and flag 0 adds no conditions to the
    // hide.
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

}

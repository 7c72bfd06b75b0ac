/*
 * Turns an HTML string into styled Spanned text with the platform Html parser.
 */
package cn.com.quameno.exponent.util;

import android.text.Html;
import android.text.Spanned;

public class HtmlUtil
{
  /**
   * 把新闻正文的HTML转换成可直接显示在TextView中的带样式文本
   */
  public static Spanned getContent(String html)
  {
    return Html.fromHtml(html);
  }

}

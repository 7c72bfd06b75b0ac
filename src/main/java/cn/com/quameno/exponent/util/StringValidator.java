/*
 * Tests strings against one email regular expression.
 */
package cn.com.quameno.exponent.util;

import java.util.regex.Pattern;

public class StringValidator
{
  /**
   * 邮箱格式：用户名@域名.后缀
   */
  private static final Pattern EMAIL_PATTERN = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

  public static boolean isEmail(String email)
  {
    return EMAIL_PATTERN.matcher(email).matches();
  }

}

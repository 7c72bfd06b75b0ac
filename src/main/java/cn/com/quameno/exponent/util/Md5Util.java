/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters.
 */
package cn.com.quameno.exponent.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util
{
  private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

  /**
   * 返回字符串（UTF-8）的MD5值，32位小写十六进制
   */
  public static String md5(String str)
  {
    try
    {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      byte[] bytes = digest.digest(str.getBytes("UTF-8"));
      StringBuilder sb = new StringBuilder(bytes.length * 2);
      for (byte b : bytes)
      {
        // Each byte becomes two characters, high nibble first. For the byte -91 (0xA5) the shift
        // gives -6 and the mask turns that into 10, so the output is 'a' then '5'.
        sb.append(HEX_DIGITS[(b >> 4) & 0x0f]);
        sb.append(HEX_DIGITS[b & 0x0f]);
      }
      return sb.toString();
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new RuntimeException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new RuntimeException(e);
    }
  }

}

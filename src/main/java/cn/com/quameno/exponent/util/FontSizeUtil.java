package cn.com.quameno.exponent.util;

import android.app.Activity;
import android.content.SharedPreferences;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.ui.SettingActivity;

public class FontSizeUtil
{
  public static void saveContentFontSize(Activity activiry, SettingActivity.FONT_SIZE_TYPE type)
  {
    SharedPreferences sharedPreferences = activiry.getSharedPreferences(CnssConstants.CONTENT_FONT_SIZE_FILE_NAME, Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    if (type == SettingActivity.FONT_SIZE_TYPE.SUPER)
    {
      editor.putString(CnssConstants.CONTENT_FONT_SIZE_KEY_VALUE, activiry.getString(R.string.super_font_size));
    }
    else if (type == SettingActivity.FONT_SIZE_TYPE.LARGE)
    {
      editor.putString(CnssConstants.CONTENT_FONT_SIZE_KEY_VALUE, activiry.getString(R.string.large_font_size));
    }
    else if (type == SettingActivity.FONT_SIZE_TYPE.MEDIUM)
    {
      editor.putString(CnssConstants.CONTENT_FONT_SIZE_KEY_VALUE, activiry.getString(R.string.medium_font_size));
    }
    else if (type == SettingActivity.FONT_SIZE_TYPE.SMALL)
    {
      editor.putString(CnssConstants.CONTENT_FONT_SIZE_KEY_VALUE, activiry.getString(R.string.small_font_size));
    }
    editor.commit();
  }

  public static String getContentFontSize(Activity activiry)
  {
    SharedPreferences sharedPreferences = activiry.getSharedPreferences(CnssConstants.CONTENT_FONT_SIZE_FILE_NAME, Activity.MODE_PRIVATE);
    return sharedPreferences.getString(CnssConstants.CONTENT_FONT_SIZE_KEY_VALUE, activiry.getString(R.string.medium_font_size));
  }
}

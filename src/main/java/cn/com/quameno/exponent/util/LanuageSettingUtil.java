package cn.com.quameno.exponent.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.ui.SettingActivity;

import java.util.Locale;

public class LanuageSettingUtil
{
  public static void saveLanuage(Activity activiry, SettingActivity.LANUAGE_TYPE type)
  {
    SharedPreferences sharedPreferences = activiry.getSharedPreferences(CnssConstants.APP_LANUAGE_FILE_NAME, Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    if (type == SettingActivity.LANUAGE_TYPE.ENGLISH)
    {
      editor.putString(CnssConstants.APP_LANUAGE_KEY_VALUE, activiry.getString(R.string.setting_language_engilsh));
    }
    else if (type == SettingActivity.LANUAGE_TYPE.CHINA)
    {
      editor.putString(CnssConstants.APP_LANUAGE_KEY_VALUE, activiry.getString(R.string.setting_language_china));
    }

    editor.commit();
  }

  public static String getLanuage(Activity activiry)
  {
    SharedPreferences sharedPreferences = activiry.getSharedPreferences(CnssConstants.APP_LANUAGE_FILE_NAME, Activity.MODE_PRIVATE);
    return sharedPreferences.getString(CnssConstants.APP_LANUAGE_KEY_VALUE, activiry.getString(R.string.setting_language_china));
  }

  public static void switchLanguage(Activity activiry, Locale locale)
  {
    Resources resources = activiry.getResources();
    Configuration config = resources.getConfiguration();
    DisplayMetrics dm = resources.getDisplayMetrics();
    config.locale = locale;
    resources.updateConfiguration(config, dm);
  }
}

package cn.com.quameno.exponent.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil
{
  private static final SimpleDateFormat FORMAT = new SimpleDateFormat(CnssConstants.TIME_FORMATE);

  public static String timestempToString(long timestemp)
  {
    return FORMAT.format(new Date(timestemp * 1000));
  }

  public static String timestempToString(String timestemp)
  {
    return FORMAT.format(new Date(Long.parseLong(timestemp) * 1000));
  }

}

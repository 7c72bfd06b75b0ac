/*
 * Checks for mounted external storage and creates folders under CnssConstants.STORAGE_PATH.
 */
package cn.com.quameno.exponent.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FolderOper
{
  /**
   * SD卡是否已挂载并可写
   */
  public static boolean isExistSdcard(Context context)
  {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }

  /**
   * 在SD卡根目录（CnssConstants.STORAGE_PATH）下创建目录，path如"/cnss/exponent/cache/"，已存在时不做处理
   */
  public static void createSDCardDir(String path) throws IOException
  {
    File dir = new File(CnssConstants.STORAGE_PATH + path);
    // mkdirs also makes missing parents. An existing path is left alone, and a failed create
    // becomes an IOException that carries the full path.
    if (!dir.exists() && !dir.mkdirs())
    {
      throw new IOException("cannot create " + dir.getAbsolutePath());
    }
  }

}

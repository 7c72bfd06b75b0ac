package cn.com.quameno.exponent.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader
{

  // SoftReference是软引用，是为了更好的为了系统回收变量
  private Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

  public interface ImageCallback
  {
    public void imageLoaded(Drawable imageDrawable, String imageUrl);
  }

  public Drawable loadDrawable(final String imageUrl, final Context context, final boolean isSaveIcon, final ImageCallback imageCallback)
  {
    final String md5Url = Md5Util.md5(imageUrl);
    if (imageCache.containsKey(md5Url))
    {
      SoftReference<Drawable> softReference = imageCache.get(md5Url);
      if (softReference.get() != null)
      {
        return softReference.get();
      }
    }

    if (FolderOper.isExistSdcard(context))
    {
      // read local file
      File cacheFile = new File(CnssConstants.STORAGE_PATH + CnssConstants.CACHE_STORE_PATH + md5Url);
      if (cacheFile.exists())
      {
        Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
        // A file that does not decode is downloaded again below.
        if (bitmap != null)
        {
          return new BitmapDrawable(bitmap);
        }
      }
    }

    final Handler handler = new Handler()
    {
      public void handleMessage(Message message)
      {
        imageCallback.imageLoaded((Drawable) message.obj, md5Url);
      }
    };

    // 如果没有则需要get
    if (!imageCache.containsKey(imageUrl))
    {
      new Thread()
      {
        public void run()
        {
          Drawable drawable = loadImageFromUrl(imageUrl, md5Url, context, isSaveIcon);
          // 把软引用放到map里面
          imageCache.put(md5Url, new SoftReference<Drawable>(drawable));
          handler.sendMessage(handler.obtainMessage(0, drawable));
        }
      }.start();
    }
    return null;
  }

  protected Drawable loadImageFromUrl(String imageUrl, Context context, boolean isSaveIcon)
  {
    return loadImageFromUrl(imageUrl, Md5Util.md5(imageUrl), context, isSaveIcon);
  }

  protected Drawable loadImageFromUrl(String imageUrl, String savePhotoName, Context context, boolean isSaveIcon)
  {
    Drawable drawable = null;

    try
    {
      if (imageUrl.equals("null") || imageUrl.equals(""))
      {
        return null;
      }

      URL url = new URL(imageUrl);
      HttpURLConnection httpcon = (HttpURLConnection) url.openConnection();
      httpcon.setConnectTimeout(20000);
      InputStream in = httpcon.getInputStream();
      try
      {
        drawable = Drawable.createFromStream(in, "src");
      }
      finally
      {
        in.close();
        httpcon.disconnect();
      }

      if (drawable != null)
      {
        // 保存文件
        if (isSaveIcon && FolderOper.isExistSdcard(context))
        {
          try
          {
            FolderOper.createSDCardDir(CnssConstants.CACHE_STORE_PATH);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          File iconFile = new File(CnssConstants.STORAGE_PATH + CnssConstants.CACHE_STORE_PATH + savePhotoName);
          BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
          Bitmap bitMap = bitmapDrawable.getBitmap();
          BufferedOutputStream bis = new BufferedOutputStream(new FileOutputStream(iconFile));
          try
          {
            bitMap.compress(Bitmap.CompressFormat.PNG, 100, bis);
            bis.flush();
          }
          finally
          {
            bis.close();
          }
        }
      }
    }
    catch (Exception e)
    {
      File iconFile = new File(CnssConstants.STORAGE_PATH + CnssConstants.CACHE_STORE_PATH + savePhotoName);
      if (iconFile.exists())
      {
        iconFile.delete();
      }
      e.printStackTrace();
      drawable = null;
    }

    return drawable;
  }

}

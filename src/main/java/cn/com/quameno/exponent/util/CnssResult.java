package cn.com.quameno.exponent.util;

public class CnssResult
{
  // 数据返回状态 0失败 2数据成功
  public int status = -1;

  // 状态返回消息
  public String message = "";

  // 数据总数
  public int totalSize = 0;

  // 关联数据
  public Object data = null;

}

package cn.com.quameno.exponent.util;

public class InterfaceConstants
{

  /**
   * 英文
   */
  public static final String LANGUAGE_EN = "en";

  /**
   * 注册页面
   */
  public static final String ACTION_DO_REGISTER_MODE = "shzx2.0";

  /**
   * 登录页面
   */
  public static final String ACTION_DO_LOGIN_MODE = "shzx2.1";

  /**
   * 咨询反馈页面
   */
  public static final String ACTION_DO_FEEDBACK_MODE = "shzx2.2";

  /**
   * 新闻详细
   */
  public static final String ACTION_GET_NEWS_DETAIL_MODE = "shzx2.3";

  /**
   * 文章搜索
   */
  public static final String ACTION_GET_NEWS_SEARCH_LIST_MODE = "shzx1.5";

  /**
   * 提交回复
   */
  public static final String ACTION_DO_REPLY_MODE = "shzx1.6";

  /**
   * 文章评论
   */
  public static final String ACTION_GET_REPLY_LIST_MODE = "shzx1.7";

  /**
   * 关于我们
   */
  public static final String ACTION_GET_ABOUT_US_MODE = "shzx1.9";

  /**
   * 示数列表
   */
  public static final String ACTION_GET_EXPONENT_LIST_MODE = "shzx5.0";

  /**
   * 示数按周期的图表列表
   */
  public static final String ACTION_GET_CHART_LIST_FROM_PERIOD_MODE = "shzx5.2";

  /**
   * 子示数列表
   */
  public static final String ACTION_GET_EXPONENT_CHILD_LIST_MODE = "shzx5.3";

  /**
   * 欢迎页面
   */
  public static final String ACTION_GET_WELCOME_PIC = "shzx5.4";

  /**
   * 示数搜索
   */
  public static final String ACTION_DO_SEARCH_EXPONENT = "shzx7.0";

  /**
   * 新闻列表
   */
  public static final String ACTION_GET_NEWS_LIST_MODE = "shzx6.1";

  /**
   * 评论列表
   */
  public static final String ACTION_GET_COMMENT_LIST_MODE = "shzx6.0";

  /**
   * 广告新闻列表
   */
  public static final String ACTION_GET_AD_NEWS_LIST_MODE = "shzx6.3";

  /**
   * 周
   */
  public static final String PERIOD_WEEK = "week";

  /**
   * 半年
   */
  public static final String PERIOD_HALF = "half";

  /**
   * 月
   */
  public static final String PERIOD_MONTH = "month";

  /**
   * 季
   */
  public static final String PERIOD_SEASON = "season";

  /**
   * 年
   */
  public static final String PERIOD_YEAR = "year";

}

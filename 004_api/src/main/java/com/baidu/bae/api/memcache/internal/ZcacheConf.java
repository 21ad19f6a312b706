package com.baidu.bae.api.memcache.internal;

/**
 * Fixed limits and default encoding constants; the value limit 1024 * 1024 works out to 1048576.
 */
public class ZcacheConf {
  /**
   * The maximum length of product name.
   */
  public static final int PNAME_MAX_LEN = 64;

  /**
   * The maximum length of token.
   */
  public static final int TOKEN_MAX_LEN = 64;

  /**
   * The maximum length of zcache key.
   */
  public static final int KEY_MAX_LEN = 180;

  /**
   * The maximum length of zcache value.
   */
  public static final int VALUE_MAX_LEN = 1024 * 1024;

  /**
   * The maximum num of key while multi query.
   */
  public static final int MAX_QUERY_NUM = 64;

  /**
   * The default encoding type.
   */
  public static final String defaultEncoding = "UTF-8";
}

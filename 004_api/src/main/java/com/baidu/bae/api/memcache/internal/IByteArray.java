package com.baidu.bae.api.memcache.internal;

/**
 * Types that can present their content as a plain byte array.
 */
public interface IByteArray {
  /**
   * get byte[] object.
   * @return byte[] object
   */
  byte[] toByteArray();
}

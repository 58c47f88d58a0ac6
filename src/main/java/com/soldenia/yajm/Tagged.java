/*
 * bundleToJson writes any value of this type as its getTag() string.
 */
package com.soldenia.yajm;

interface Tagged<T> {
  String getTag();
}

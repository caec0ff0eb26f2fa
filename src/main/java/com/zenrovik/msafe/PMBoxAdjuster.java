/*
 * Gets the proposed in-range value of a PMBox and returns whether to accept it.
 */
package com.zenrovik.msafe;

interface PMBoxAdjuster {
  boolean adjust(PMBox pmb, int curr);
}

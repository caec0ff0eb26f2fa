/*
 * Receives each plus or minus press with its signed step, +inc or -inc.
 */
package com.zenrovik.msafe;

interface PMAdjuster {
  void adjust(PlusMinus pm, int curr);
}

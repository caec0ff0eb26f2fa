/*
 * Receives the menu and the index of the item the user just chose.
 */
package com.zenrovik.msafe;

interface MultiSelector {
  void multiCallBack(MultiSelectionMenu msm, int selected);
}

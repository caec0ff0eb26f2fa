package com.zenrovik.msafe;

/**
 * Called after a click on either button of a YesNo.
 */
interface YesNoListener {
    void changedYesNo(YesNo yn);
}

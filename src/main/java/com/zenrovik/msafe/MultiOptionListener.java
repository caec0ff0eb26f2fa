/*
 * Callback for MultiOption, passed the panel whose selection a click changed.
 */
package com.zenrovik.msafe;

interface MultiOptionListener {
    void changedOption (MultiOption button);
}

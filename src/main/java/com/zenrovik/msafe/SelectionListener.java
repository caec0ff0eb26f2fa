/*
 * Called whenever the user picks either item of a SelectionMenu, even the one already chosen.
 */
package com.zenrovik.msafe;

interface SelectionListener {
	void changedYesNo(SelectionMenu sm);
}

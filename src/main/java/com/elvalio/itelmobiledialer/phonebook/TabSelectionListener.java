/*
 * Callback told the index of the tab or page just selected.
 */
package com.elvalio.itelmobiledialer.phonebook;


public interface TabSelectionListener {
    void onTabSelected(int index);
}

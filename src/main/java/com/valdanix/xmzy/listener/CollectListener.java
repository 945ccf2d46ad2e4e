/*
 * Callback pair: one signals that saved data changed, the other passes an integer status.
 */
package com.valdanix.xmzy.listener;

public interface CollectListener {
    void saveDataChanged();

    void changeDataStatus(int status);
}

/*
 * Carries the collection point ids string that CollectQueryFragment stores and queries with.
 */
package com.valdanix.xmzy.eventbus;

public class CollectQueryEvent {
    public String ids;
    public CollectQueryEvent(String ids) {
        this.ids = ids;
    }

}

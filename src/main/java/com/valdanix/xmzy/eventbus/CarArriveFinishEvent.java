/*
 * Empty marker event; its arrival alone is the signal.
 */
package com.valdanix.xmzy.eventbus;

public class CarArriveFinishEvent {
    public CarArriveFinishEvent() {
    }
}

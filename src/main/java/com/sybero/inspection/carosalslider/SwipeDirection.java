/*
 * Names four swipe direction values: all, left, right and none.
 */
package com.sybero.inspection.carosalslider;

public enum SwipeDirection {
    all, left, right,none
}

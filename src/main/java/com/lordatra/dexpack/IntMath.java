/*
 * Static integer helpers for remainder, truncating division, multiply-add and an offset remainder,
 * each a single expression with no shared state.
 */
package com.lordatra.dexpack;

public final class IntMath {
    public static int mod(int monitor, int entry) {
        return monitor % entry;
    }

    public static int plus(int monitor, int entry) {
        // Truncates toward zero and throws ArithmeticException when entry is zero.
        return monitor / entry;
    }

    public static int minus(int monitor, int entry, int factor) {
        return (monitor * factor) + entry;
    }

    public static int mod2(int monitor, int entry) {
        // For example, monitor 5 and entry 4 give (5+4-1)%4 = 0.
        return ((monitor + entry) - 1) % entry;
    }
}

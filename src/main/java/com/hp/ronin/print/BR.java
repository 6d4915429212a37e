/*
 * Holds one int constant, _all, set to zero; nothing else.
 */
package com.hp.ronin.print;

public class BR {
    public static final int _all = 0;
}

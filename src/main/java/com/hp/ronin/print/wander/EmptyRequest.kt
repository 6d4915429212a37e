/*
 * Declares a class with no members whose only constructor takes no arguments.
 */
package com.hp.ronin.print.wander

class EmptyRequest

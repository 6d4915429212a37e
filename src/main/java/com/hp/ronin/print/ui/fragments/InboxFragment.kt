/*
 * Gives subclasses the host activity as an IInbox, or null when it isn't one.
 */
package com.hp.ronin.print.ui.fragments

abstract class InboxFragment : ActionBarFragment() {
    internal val inbox: IInbox?
        get() = activity as? IInbox
}

/*
 * Callback from a header row asking to open a given link URL.
 */
package com.hp.ronin.print.ui.adapters

interface IHeaderViewClicked {
    fun launchSite(linkUrl: String)
}

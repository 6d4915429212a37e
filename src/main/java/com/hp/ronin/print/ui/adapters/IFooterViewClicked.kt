/*
 * Callback fired by FooterViewHolder when "delete selected" is tapped.
 */
package com.hp.ronin.print.ui.adapters

interface IFooterViewClicked {
    fun deleteSelected()
}

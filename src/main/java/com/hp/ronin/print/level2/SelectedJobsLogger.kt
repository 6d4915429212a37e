package com.hp.ronin.print.level2

import timber.log.Timber

internal object SelectedJobsLogger : (List<Job>) -> Unit {

    override fun invoke(selectedList: List<Job>) {
        // Logs the size of each selected list only when a Timber tree is planted.
        if (Timber.treeCount() > 0) {
            Timber.d("selectedList onNext: ${selectedList.size}")
        }
    }
}

/*
 * Fetches the user's jobs with status ERROR, passing null for the two middle arguments. It runs
 * the request on the io scheduler and maps the response to a Job list through ErrorJobsMapper.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.wander.data.User

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.schedulers.Schedulers

internal object ErrorJobsFetcher : (User) -> ObservableSource<List<Job>> {

    override fun invoke(wanderUserAny: User): Observable<List<Job>> {
        // Read for its side effect only; the result is not checked
        wanderUserAny.accessToken

        return wanderUserAny.wanderService
                .jobs(wanderUserAny.wanderUserId, null, null, "ERROR")
            .subscribeOn(Schedulers.io())
            .map(ErrorJobsMapper)
            .toObservable()
    }
}

/*
 * Wraps the Wander service calls that fetch, list, add and delete printers. Each call first
 * resolves users through AccountManager.getUsersRx and turns the Wander responses into level2
 * Printer objects. getPrinterRx searches by beacon id and can chain lookupCapabilities, which
 * polls the capabilities endpoint with timed retries while the printer's gettingCaps flag is set.
 * A failed add response is parsed with the injected Gson into an error message.
 */
package com.hp.ronin.print.wander

import com.google.gson.Gson
import com.hp.ronin.print.common.PrinterRevokedThrowable
import com.hp.ronin.print.common.flattenToString
import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.level2.AccountManager
import com.hp.ronin.print.level2.Printer
import com.hp.ronin.print.wander.data.User
import com.hp.ronin.print.wander.dto.ErrorDTO
import com.hp.ronin.print.wander.dto.PrinterCapabilities
import com.hp.ronin.print.wander.dto.WanderAddPrinter
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import timber.log.Timber

@ApplicationScoped()
class PrinterHelper @Inject constructor(
	private val accountManager: AccountManager,
	internal val gson : Gson,
)  {

	fun getPrinterRx(wanderUserId : String?, printerUuid: String, requestCapabilities : Boolean = true): Observable<Printer> {
		Timber.d("getPrinterRx()")
		return accountManager.getUsersRx(wanderUserId = wanderUserId).flatMap { user ->
			user.accessToken
			user.wanderService.searchForPrintersByBeaconId(printerUuid).flatMapObservable {

				it.content?.let { content ->
					if (content.isEmpty()) {
						// An empty search result is reported as PrinterRevokedThrowable, while
						// null content ends the stream with no items.
						Observable.error<com.hp.ronin.print.level2.Printer>(PrinterRevokedThrowable(printerUuid))
					} else {
						Observable.fromIterable(content.map { wanderPrinter -> com.hp.ronin.print.level2.Printer.fromWander(wanderPrinter) })
					}
				} ?: Observable.empty()
			}.flatMap { printer ->

				if (requestCapabilities) {
					// The bare printer is emitted first through startWithItem, then the updated
					// printer once capabilities arrive. If the lookup ends empty, only the first
					// emission happens.
					lookupCapabilities(user, printer).map { caps ->
						printer.updateCapabilities(caps)
					}.startWithItem(printer)
				} else {
					Observable.just(printer)
				}
			}
		}
	}

	fun lookupCapabilities(wanderUserId : String?, printer: Printer): Observable<PrinterCapabilities> {
		return accountManager.getUsersRx(wanderUserId = wanderUserId).flatMap { user ->
			lookupCapabilities(user, printer)
		}
	}

	internal fun lookupCapabilities(user: User, printer: Printer, retryCount: Int? = null): Observable<PrinterCapabilities> {

		Timber.d("lookupCapabilities")
		// A null retryCount marks the first attempt, so shouldGetCaps is checked only then and
		// never on recursive retries.
		if (retryCount == null && !printer.shouldGetCaps()) {
			return Observable.empty()
		}
		printer.gettingCaps = true

		user.accessToken
		// A response without a body ends the stream empty, whatever its status code.
		return user.wanderService.printerCapabilities(printer.id).toObservable().flatMap { rsp ->
			val printerCaps = rsp.body() ?: return@flatMap Observable.empty<PrinterCapabilities>()

			if (rsp.code() == 200) {
				Timber.d("lookupCapabilities: got caps ::: ${printer.id}")
				Observable.just(printerCaps)
			} else {
				// Any non-200 response with a body is retried after retryAfter seconds, or 8 by
				// default. The budget comes from the caller, else maxRetries, else 3. Example:
				// maxRetries 2 recurses with 1, then 0, and the next failure gives up, so at most
				// three requests are made.
				val waitTime = (printerCaps.retryAfter ?: 8).toLong()
				val numRetries = retryCount ?: printerCaps.maxRetries ?: 3
				if (numRetries > 0) {
					Timber.d("lookupCapabilities: wait for some time($numRetries): $waitTime ::: ${printer.id}")
					Observable.timer(waitTime, TimeUnit.SECONDS).flatMap {
						lookupCapabilities(user, printer, numRetries - 1)
					}
				} else {
					Timber.d("out of retries ::: ${printer.id}")
					// give up - return empty to end the chain without an error
					Observable.empty()
				}
			}
		}
			.doOnComplete {
				// All three handlers clear the flag, so it is reset however the chain ends.
				printer.gettingCaps = false
			}
			.doOnError {
				printer.gettingCaps = false
			}.doOnDispose {
				printer.gettingCaps = false
			}
	}

	fun updateUserIds(printer : Printer) {
		Timber.d("updateUserIds. printer="+printer.id)
		val acctId = printer.accountId
		acctId?.let { accountId ->
			accountManager.getUsersByAccount(accountId)?.let { users ->
				users.forEach {
					Timber.d("Adding wander user = ${it.wanderUserId} to the printer.userIds")

					// Adds every user of the printer's account. Nothing is added when accountId is
					// null or getUsersByAccount returns null.
					printer.userIds.add(it.wanderUserId)
				}
			}
		}
 	}
	fun getAllPrintersRx(wanderUserId: String? = null) : Observable<List<Printer>> {
		return accountManager.getUsersRx(wanderUserId = wanderUserId).flatMap { user ->
			user.accountId?.let { accountId ->
				user.accessToken?.let {
					// A user lacking accountId or accessToken contributes an empty stream. A page
					// with null content maps to an empty list.
					user.wanderService.printers(accountId).map { pageTest ->
						pageTest.content?.map { wanderPrinter -> Printer.fromWander(wanderPrinter) }.orEmpty()
					}.toObservable()
						.subscribeOn(Schedulers.io())
				}
			} ?: Observable.empty()
		}
	}

	fun addPrinter(wanderUserId: String? = null, printerEmail : String) : Observable<Printer> {
		return accountManager.getUsersRx(wanderUserId = wanderUserId).flatMap() { user ->
			user.accessToken
			user.wanderService.addPrinter(WanderAddPrinter(user.accountId, printerEmail)).toObservable().flatMap { response ->
				if (response.isSuccessful) {
					val wanderPrinter = response.body()
					if (wanderPrinter == null) Observable.error(Exception("unknown")) else
					Observable.just(Printer.fromWander(wanderPrinter))
				} else {
					val errorBody = response.errorBody()?.string()
					// The error body is parsed as ErrorDTO. Its fieldErrors messages are joined
					// with newline-space, or become "unknown" when absent.
					val jsonError = gson.fromJson(errorBody, ErrorDTO::class.java)
					val details = jsonError.fieldErrors
					val errorMsg = details?.map { it.message }?.flattenToString("\n ") ?: "unknown"
					Observable.error(Exception(errorMsg))
				}
			}
		}
	}

	// Deletes the printer from wander for the users of the printer's account
	fun deletePrinter(printer: Printer): Completable {
		// Only users sharing the printer's account pass the filter, and each match issues its own
		// delete request.
		return accountManager.getUsersRx().filter {user ->
			user.accountId == printer.accountId
		}.flatMapCompletable {user ->
			user.accessToken
			user.wanderService.deletePrinter(printer.id)
		}
	}
}

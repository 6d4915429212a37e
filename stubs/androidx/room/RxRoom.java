// Replaces androidx.room.RxRoom of androidx.room:room-rxjava2, which no registry serves: only the
// member the generated DAOs call.
package androidx.room;

import io.reactivex.Single;

import java.util.concurrent.Callable;

/**
 * Rx entry points for the generated DAOs.
 */
public final class RxRoom {
  private RxRoom() {
  }

  /**
   * Runs the query callable on each subscription, on the subscriber's scheduler. Its result is
   * emitted; anything it throws, such as {@link EmptyResultSetException}, arrives as onError.
   */
  public static <T> Single<T> createSingle(final Callable<? extends T> callable) {
    return Single.fromCallable(callable);
  }
}

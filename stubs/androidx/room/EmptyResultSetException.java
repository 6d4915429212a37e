// Replaces androidx.room.EmptyResultSetException of androidx.room:room-rxjava2, which no registry
// serves.
package androidx.room;

/**
 * Thrown by a generated query that must return one row when it matched none. A Single from
 * {@link RxRoom#createSingle} delivers it as its error.
 */
public class EmptyResultSetException extends RuntimeException {
  public EmptyResultSetException(String message) {
    super(message);
  }
}

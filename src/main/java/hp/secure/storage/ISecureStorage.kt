/*
 * Stores, reads, deletes and invalidates SecuredString values by key, and reports readiness.
 */
package hp.secure.storage

interface ISecureStorage {
    fun get(key: String): SecuredString?

    fun delete(key: String)

    fun put(key: String, value: SecuredString): Boolean

    fun invalidate(): Int

    fun isReady(): Boolean
}

/*
 * Stores a user name and one secured string in an ISecureStorage under keys made from a fixed
 * prefix plus mKey. Instances with different mKey values therefore keep separate entries in the
 * same storage. Each call goes straight to the storage and returns its result.
 */
package hp.secure.storage

class UserDataStorage(private val mSecureStorage: ISecureStorage, private val mKey: String) {

    companion object {
        const val DEFAULT_USER_DATA_KEY = "DEFAULT_USER_DATA_KEY"
        private const val USERNAME_SUB_KEY = "USERNAME_SUB_KEY_"
        private const val SECURED_STRING_SUB_KEY = "SECURED_STRING_SUB_KEY_"
        private const val REMEMBER_ME_KEY = "REMEMBER_ME_KEY"
    }

    fun putUserName(value: SecuredString): Boolean {
        return mSecureStorage.put(getUserNameKey(), value)
    }

    fun putSecureString(value: SecuredString): Boolean {
        return mSecureStorage.put(getSecureStringKey(), value)
    }

    fun getUserName(): SecuredString? {
        return mSecureStorage.get(getUserNameKey())
    }

    fun getSecureString(): SecuredString? {
        return mSecureStorage.get(getSecureStringKey())
    }

    fun deleteUserName() {
        mSecureStorage.delete(getUserNameKey())
    }

    fun deleteSecureString() {
        mSecureStorage.delete(getSecureStringKey())
    }

    fun removeCredentials(): Int{
        // Integer division halves the result of invalidate(), so 5 becomes 2.
        return mSecureStorage.invalidate().div(2)
    }

    fun isKeyStoreReady(): Boolean{
        return mSecureStorage.isReady()
    }

    private fun getUserNameKey(): String = USERNAME_SUB_KEY + mKey

    private fun getSecureStringKey(): String = SECURED_STRING_SUB_KEY + mKey

    /**
     * Unlike the other keys, this key does not include mKey.
     */
    fun getRememberMeKey(): String = REMEMBER_ME_KEY
}

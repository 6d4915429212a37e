package hp.secure.storage

class SecuredString {
    var charArray: CharArray? = null
        private set

    @JvmField
    var mException: Exception? = null

    @JvmOverloads
    constructor(data: CharArray?, exception: Exception? = null) {
        charArray = data
        mException = exception
    }

    constructor(data: String?) {
        charArray = data?.toCharArray()
    }

    constructor(exception: Exception) {
        this.mException = exception
    }

    var exception: Exception?
        get() = mException
        set(exception) {
            this.mException = exception
        }

    val string: String?
        get() = charArray?.let { String(it) }

    fun invalidate() {
        // Overwrites the buffer before dropping it so the characters don't stay in this array;
        // Strings returned by string are separate copies.
        charArray?.fill('x')
        charArray = null
        mException = null
    }

    fun size(): Int = charArray?.size ?: 0
}

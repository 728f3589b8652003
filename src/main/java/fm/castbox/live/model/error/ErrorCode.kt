package fm.castbox.live.model.error

/** The IM library's error codes. */
enum class ErrorCode(val code: Int) {
    UNKNOWN(-1);

    companion object {
        @JvmStatic
        fun fromCode(code: Int) = values().firstOrNull { it.code == code } ?: UNKNOWN
    }
}

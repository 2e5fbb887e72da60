package constants

object TimerKeys {
    /** The key of the result code in a fragment result: -1 saved, 0 discarded. */
    fun resultCodeKey(): String = "RESULT_CODE"
}

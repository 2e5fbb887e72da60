/*
 * Holds keys shared by screens that exchange fragment results.
 */
package constants

object TimerKeys {
    /** The key of the result code in a fragment result: RESULT_OK saved, RESULT_CANCELED discarded. */
    fun resultCodeKey(): String = "RESULT_CODE"
}

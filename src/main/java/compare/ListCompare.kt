package compare

/**
 * Whether both lists hold equal items in the same order.
 */
fun isSameList(first: List<*>?, second: List<*>?): Boolean = first == second

package utils

/**
 * State carried by a Resource. Callers switch on the ordinals, so the order is fixed: SUCCESS 0,
 * ERROR 1, LOADING 2, UNKNOWN 3.
 */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING,
    UNKNOWN
}

/*
 * False if either value is null; otherwise a plain less-than comparison.
 */
package utils

fun Int?.isLessThan(other: Int?): Boolean = this != null && other != null && this < other

/*
 * Records one poll vote as a poll ID and the chosen answer ID.
 */
package model.feeds

data class Vote(
    val pollID: Int,
    val answerID: Int
)

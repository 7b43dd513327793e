/*
 * Describes a chosen feed and which actions it allows; index and feedID default to -1.
 */
package model.feeds

class SelectedFeed(
    val index: Int = -1,
    val feedID: Int = -1,
    val canEdit: Boolean,
    val canDelete: Boolean,
    val canReportAbuse: Boolean,
    val feedType: Int
)

package model;

/**
 * The reply to a Samsung Health bulk steps upload; nothing in it is read.
 */
public class BulkStepsModel {
}

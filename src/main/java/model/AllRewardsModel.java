package model;

/**
 * A rewards page fetched from a caller-given URL; it has the same shape as RewardsModel.
 */
public class AllRewardsModel extends RewardsModel {
}

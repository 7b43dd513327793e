package model;

/**
 * One entry of the redeemed rewards list; each entry is a full redemption.
 */
public class ResultsItem extends RedeemedRewardDetail {
}

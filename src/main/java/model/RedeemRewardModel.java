package model;

/**
 * The reply to redeeming a reward: the redemption just made.
 */
public class RedeemRewardModel extends RedeemedRewardDetail {
}

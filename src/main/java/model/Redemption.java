package model;

/**
 * The user's redemption of an upcoming reward, with the same shape as a redemption detail.
 */
public class Redemption extends RedeemedRewardDetail {
}

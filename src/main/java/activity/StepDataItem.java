/*
 * Plain holder of one day's step challenge figures. The view pager adapter reads its target steps,
 * today's points and todaysTragetPoints, and the constructor stores every argument unchanged,
 * nulls included.
 */
package activity;

/**
 * The StepDataItem class corresponds to chart class at StepChallenges.
 */

public class StepDataItem {
    public String steps, challengeType, targetSteps, todaysPoints;
    public int todaysTragetPoints;

    public StepDataItem(String steps, String challengeType, String targetSteps, String todaysPoints, int todaysTragetPoints) {
        this.steps = steps;
        this.challengeType = challengeType;
        this.targetSteps = targetSteps;
        this.todaysPoints = todaysPoints;
        this.todaysTragetPoints = todaysTragetPoints;
    }
}

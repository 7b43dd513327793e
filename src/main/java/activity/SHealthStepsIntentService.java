/*
 * Empty class with no fields, methods or declared supertype.
 */
package activity;

public class SHealthStepsIntentService {
}

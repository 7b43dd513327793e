/*
 * Lets an implementer receive a single string value through one callback.
 */
package weightloss;

public interface ActivityCommunicator {
    void passDataToActivity(String someValue);
}

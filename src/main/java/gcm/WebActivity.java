/*
 * An empty class with no fields or methods.
 */
package gcm;

public class WebActivity {
}

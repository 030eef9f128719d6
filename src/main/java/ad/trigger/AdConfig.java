/*
 * Declares an empty public class with no fields or methods.
 */
package ad.trigger;

public class AdConfig {
}

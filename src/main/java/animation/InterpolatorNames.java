/*
 * Holds one shared array of four interpolator name strings, in fixed order.
 */
package animation;

/**
 * Names of interpolators.
 */
public final class InterpolatorNames
{
    public static String[] names = {"standard", "accelerate", "decelerate", "linear"};
}

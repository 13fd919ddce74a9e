/*
 * Holds two shared text sizes, a larger and a smaller one.
 */
package at.telvivex.ursprungbuam.helpers;

public class TextHelper {
    public static final float textSizeB = 20;
    public static final float textSizeS = 16;
}

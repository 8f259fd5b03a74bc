package app.util;

/**
 * A future's listener list, swapped as a whole by casCompletion.
 */
public final class Listeners {
}

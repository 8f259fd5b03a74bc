/*
 * Mutable holder for a count and a total of nanoseconds.
 */
package app.metrics;

public final class TimingStats {
   public int count;
   public long totalNanos;
}

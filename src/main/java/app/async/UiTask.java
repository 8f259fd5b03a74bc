package app.async;

/**
 * Work that runs on the main thread.
 */
public interface UiTask extends Runnable {
}

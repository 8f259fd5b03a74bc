package app.logview;

/**
 * One log source: the key names its directory, the label is shown.
 */
public final class LogOption {
    public final String key;
    public final String label;

    public LogOption(String key, String label) {
        this.key = key;
        this.label = label;
    }
}

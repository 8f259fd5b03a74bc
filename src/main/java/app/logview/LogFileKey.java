package app.logview;

import java.util.Objects;

// Entry identified only by its timestamp, with a toggleable flag
public final class LogFileKey {

    // Toggled when the row is clicked
    public boolean flag;

    // Value used for equality and hashing
    public final long timestamp;

    public final String name;

    public final String path;

    public LogFileKey(long timestamp, String name, String path) {
        this.timestamp = timestamp;
        this.name = name;
        this.path = path;
    }

    /**
     * Equality uses only timestamp. Two keys with the same timestamp but different name or path
     * are equal and collapse into one in sets and maps.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        else if (obj instanceof LogFileKey) {
            LogFileKey them = (LogFileKey) obj;
            return this.timestamp == them.timestamp;
        } else return false;
    }

    @Override
    public int hashCode() {
        // flag is left out of the hash, so toggling it never moves the key within a hash-based
        // collection.
        return Objects.hash(this.timestamp);
    }
}

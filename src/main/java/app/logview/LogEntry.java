package app.logview;

import java.util.Objects;

// Entry identified only by its id, expanded or collapsed
public final class LogEntry {

    // Toggled when the row is clicked
    public boolean expanded;

    // Value used for equality and hashing
    public final long id;

    public final String name;

    public final String text;

    public LogEntry(long id, String name, String text) {
        this.id = id;
        this.name = name;
        this.text = text;
    }

    /**
     * Equality uses only id. Two entries with the same id but different name or text are equal
     * and collapse into one in sets and maps.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        else if (obj instanceof LogEntry) {
            LogEntry them = (LogEntry) obj;
            return this.id == them.id;
        } else return false;
    }

    @Override
    public int hashCode() {
        // expanded is left out of the hash, so toggling it never moves the entry within a
        // hash-based collection.
        return Objects.hash(this.id);
    }
}

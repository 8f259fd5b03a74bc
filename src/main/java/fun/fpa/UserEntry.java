/*
 * An immutable pair of a numeric id and a name; OptionClickListener sends the id to the backend
 * when adding.
 */
package fun.fpa;

/**
 * An item that users may hold.
 */
public final class UserEntry {
    public final int id;
    public final String name;

    public UserEntry(int id, String name) {
        this.id = id;
        this.name = name;
    }
}

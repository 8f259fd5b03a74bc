package tabs;

/**
 * Stand-in for Material's TabLayout.Tab (renamed copy): one tab and its position.
 */
public final class TabEntry {
    public final int position;

    public TabEntry(int position) {
        this.position = position;
    }
}

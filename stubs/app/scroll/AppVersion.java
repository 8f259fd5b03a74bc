package app.scroll;

/**
 * Stand-in for LinearLayoutManager's saved state (renamed copy): the row to restore at the top.
 */
public final class AppVersion {
    public int anchorPosition;
}

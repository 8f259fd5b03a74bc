package tabs;

/**
 * Stand-in for Material's TabLayout.OnTabSelectedListener (renamed copy).
 */
public interface TabSelectListener {
    void onModeSelected(TabEntry tab);
}

package command;

import android.view.View;

/**
 * A click handler that reports whether it took the click.
 */
public interface UserInfo {
    boolean onClick(View view);
}

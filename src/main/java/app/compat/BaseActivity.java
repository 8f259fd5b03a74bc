package app.compat;

import android.app.Activity;

/**
 * The base of the screens that ItemListBuilder builds on.
 */
public abstract class BaseActivity extends Activity {
}

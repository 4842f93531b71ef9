package toan.android.floatingactionmenu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for toan.android.floatingactionmenu.FloatingActionsMenu, which is not on Maven Central.
 * The served com.getbase.floatingactionbutton menu does the work (expand, collapse, layout).
 */
public class FloatingActionsMenu extends com.getbase.floatingactionbutton.FloatingActionsMenu {

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

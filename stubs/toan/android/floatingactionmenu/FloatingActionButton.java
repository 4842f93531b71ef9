package toan.android.floatingactionmenu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for toan.android.floatingactionmenu.FloatingActionButton, which is not on Maven
 * Central. The served com.getbase.floatingactionbutton button does the work.
 */
public class FloatingActionButton extends com.getbase.floatingactionbutton.FloatingActionButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

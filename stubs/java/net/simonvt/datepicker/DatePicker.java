// Stands in for the date picker of the NumberPicker backport library (net.simonvt.datepicker), which
// no registry serves. The app names it only as a parameter type and calls none of its members.
package net.simonvt.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Unlike the library's picker, this one shows no date fields.
 */
public class DatePicker extends FrameLayout {

    public DatePicker(Context context) {
        super(context);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Sizes the slide bar under an indicator's tabs from the measured text of the current tab, never
 * wider than the tab itself. The bar library asks getWidth with the full tab width, and the text
 * is read either from an item view that is a TextView or from its tvSubTab child.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.ColorBar;

/**
 * Colour bar under an indicator's tabs that is as wide as the text of the selected tab rather
 * than the whole tab.
 */
public class CustomTextWidthColorBar extends ColorBar {

    private final Indicator indicator;

    public CustomTextWidthColorBar(Context context, Indicator indicator, int color, int height) {
        super(context, color, height);
        this.indicator = indicator;
    }

    @Override
    public int getWidth(int tabWidth) {
        // Whenever no text view or text is found, the bar falls back to the full tab width.
        TextView textView = getTextView(indicator.getItemView(indicator.getCurrentItem()));
        if (textView == null || textView.getText() == null) {
            return tabWidth;
        }
        // measureText gives the drawn width in pixels of the string with the view's paint, padding
        // not counted; a 200 px tab with 120 px of text gives a 120 px bar, and with 260 px of
        // text the bar stays at 200.
        int textWidth = (int) textView.getPaint().measureText(textView.getText().toString());
        return Math.min(tabWidth, textWidth);
    }

    private static TextView getTextView(View itemView) {
        if (itemView instanceof TextView) {
            return (TextView) itemView;
        }
        if (itemView != null) {
            View view = itemView.findViewById(R.id.tvSubTab);
            if (view instanceof TextView) {
                return (TextView) view;
            }
        }
        return null;
    }
}

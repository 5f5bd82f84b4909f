/*
 * Rebuilds the dropdown's suggestions after every edit from the text typed so far. The part before
 * the first "@" is kept and joined with each listed mail domain that begins with what follows the
 * "@", in the array's order.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Email field that, once an "@" is typed, offers the address completed with common mail domains.
 */
public class EmailAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private static final String[] DOMAINS = {
            "gmail.com", "yahoo.com", "hotmail.com", "outlook.com", "aol.com", "icloud.com", "live.com"
    };

    public EmailAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.autoCompleteTextViewStyle);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A threshold of one character lets the dropdown open as soon as any text is present.
        setThreshold(1);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSuggestions(s.toString());
            }
        });
    }

    private void updateSuggestions(String text) {
        int at = text.indexOf('@');
        List<String> suggestions = new ArrayList<>();
        // Requires an "@" that is not the first character, so "@gm" offers nothing and the list
        // stays empty.
        if (at > 0) {
            String name = text.substring(0, at);
            String typedDomain = text.substring(at + 1).toLowerCase();
            for (String domain : DOMAINS) {
                if (domain.startsWith(typedDomain) && !domain.equals(typedDomain)) {
                    suggestions.add(name + "@" + domain);
                }
            }
        }
        // A new adapter replaces the old one on each edit, even when the list is empty.
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, suggestions));
    }
}

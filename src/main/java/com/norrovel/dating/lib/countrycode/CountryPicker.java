/*
 * Shows a dialog where the user picks a country calling code from a list they can search. The list
 * is filled from the "CountryCodes" resource array each time the view is built. The list is then
 * sorted by name, and `filter` narrows it as the user types. A tapped row goes to the OnPick given
 * to `newInstance`, and then the dialog closes. `mAll` holds every country and `mShown` holds the
 * ones that match the search. The adapter reads only `mShown`, so `filter` must call
 * `notifyDataSetChanged` after changing `mShown`.
 */
package com.norrovel.dating.lib.countrycode;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.countrycode.othersBaseAdapter.ViewHolder;
import com.norrovel.dating.lib.countrycode.othersBaseAdapter.interfaces.OnItemClickListener;
import com.norrovel.dating.lib.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Picks a country calling code from a searchable list (the "CountryCodes" array, entries
 * "code,ISO"). The bundle's "title" is shown on top; the picked country goes to the OnPick and
 * the dialog closes. Recreated by the system (a turn of the phone, a restored process), the picker
 * has no OnPick and closes at once.
 */
public class CountryPicker extends DialogFragment {
    /**
     * Only `newInstance` sets this, and it is kept in memory only, not in the arguments or the
     * saved state. A fragment the system recreates therefore has null here.
     */
    private OnPick mOnPick;
    /**
     * The full sorted list. `filter` always searches this list, never `mShown`, so deleting
     * characters from the search brings rows back.
     */
    private final List<Country> mAll = new ArrayList<>();
    private final List<Country> mShown = new ArrayList<>();
    private CountryAdapter mAdapter;

    /**
     * Callers should use this and not the constructor, because a picker built any other way has no
     * OnPick and closes itself in `onCreate`.
     */
    public static CountryPicker newInstance(Bundle args, OnPick onPick) {
        CountryPicker picker = new CountryPicker();
        picker.setArguments(args);
        picker.mOnPick = onPick;
        return picker;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a receiver, a pick would go nowhere. `dismissAllowingStateLoss` is used because
        // this can run during a restore, after the state is saved.
        if (mOnPick == null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        String title = getArguments() != null ? getArguments().getString("title") : null;
        if (title != null) {
            dialog.setTitle(title);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each entry is split at its commas. Parts 0 and 1 are trimmed, so spaces around the comma
        // do not matter, but an entry without a comma has no part 1 and throws.
        for (String entry : getResources().getStringArray(R.array.CountryCodes)) {
            String[] parts = entry.split(",");
            mAll.add(new Country(parts[0].trim(), parts[1].trim()));
        }
        // Sorting once here means `filter` keeps the sorted order for free, since it copies
        // matches from `mAll` in order.
        Collections.sort(mAll, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                return a.name.compareToIgnoreCase(b.name);
            }
        });
        mShown.addAll(mAll);

        // The padding is 12dp turned into pixels for the device, and the rows use the same value.
        int padding = ScreenUtils.dip2px(getContext(), 12);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        EditText search = new EditText(getContext());
        search.setSingleLine(true);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every change, so each keystroke scans all of `mAll` again.
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        root.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new CountryAdapter(new OnItemClickListener<Country>() {
            @Override
            public void onItemClick(ViewHolder holder, Country item, int position) {
                // `onCreate` already closes a picker without an OnPick, but this check still stops
                // a null call if a row is tapped before the dismiss takes effect.
                if (mOnPick != null) {
                    mOnPick.onPick(item);
                }
                dismiss();
            }
        });
        list.setAdapter(mAdapter);
        // The list height is fixed at half the screen height, so the search box stays visible
        // while the list scrolls.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.getScreenHeight(getContext()) / 2));
        return root;
    }

    /**
     * Keeps the countries whose name starts with the text, or whose code does ("+" ignored).
     */
    private void filter(String text) {
        // The text is trimmed and lowercased with the default locale. An empty query matches every
        // country, because every string starts with "".
        String query = text.trim().toLowerCase(Locale.getDefault());
        // Only one leading "+" is removed. For example, "+44" becomes "44" and matches codes that
        // start with 44, while "44" typed alone matches the same codes.
        if (query.startsWith("+")) {
            query = query.substring(1);
        }
        mShown.clear();
        for (Country country : mAll) {
            // A match must start the name or the code, not merely appear inside it. Codes are
            // compared as stored, without lowercasing.
            if (country.name.toLowerCase(Locale.getDefault()).startsWith(query) || country.code.startsWith(query)) {
                mShown.add(country);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private class CountryAdapter extends RecyclerView.Adapter<ViewHolder> {
        private final OnItemClickListener<Country> mListener;

        CountryAdapter(OnItemClickListener<Country> listener) {
            mListener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            int padding = ScreenUtils.dip2px(parent.getContext(), 12);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Positions index `mShown`, which is the filtered list, not `mAll`.
            final Country country = mShown.get(position);
            ((TextView) holder.itemView).setText(country.name + " (+" + country.code + ")");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is clicked, not when it was bound, so it
                    // is current even after the list has changed. It can be -1 if the row is no
                    // longer in the adapter.
                    mListener.onItemClick(holder, country, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mShown.size();
        }
    }
}

/*
 * String ArrayAdapter for spinners that hides one position from the drop-down list while keeping
 * it in the data. Because getView is not overridden, that item can still appear as the selected
 * value in the closed spinner.
 */
package com.welvavo.chessfimee.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CustomSpinnerAdapter extends ArrayAdapter<String> {
    private final int hidingItemIndex;

    public CustomSpinnerAdapter(Context context, int textViewResourceId, List<String> objects, int hidingItemIndex) {
        super(context, textViewResourceId, objects);
        this.hidingItemIndex = hidingItemIndex;
    }

    /**
     * Converts each entry of the text-array resource with String.valueOf, so any styled text loses
     * its spans.
     */
    public static CustomSpinnerAdapter createFromResource(Context context, int textViewResId, int arrayResId, int hidingItemIndex) {
        final CharSequence[] res = context.getResources().getTextArray(arrayResId);
        List<String> objects = new ArrayList<>();

        for (CharSequence text : res) {
            objects.add(String.valueOf(text));
        }

        return new CustomSpinnerAdapter(context, textViewResId, objects, hidingItemIndex);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View view;

        // An empty TextView set to GONE takes the hidden row's place; with index 0, for example, a
        // placeholder first entry never appears in the list.
        if (position == hidingItemIndex) {
            view = new TextView(getContext());
            view.setVisibility(View.GONE);
        } else {
            // Passes null instead of convertView so that a recycled hidden TextView is never
            // reused for a visible row.
            view = super.getDropDownView(position, null, parent);
        }

        return view;
    }
}

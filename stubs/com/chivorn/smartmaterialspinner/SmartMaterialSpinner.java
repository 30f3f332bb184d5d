// Stand-in for the SmartMaterialSpinner library, which the registry does not serve: a plain
// Spinner that lists its items and keeps its hint as the prompt. Only the members the app calls.
package com.chivorn.smartmaterialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

public class SmartMaterialSpinner<T> extends Spinner {

    public SmartMaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItem(List<T> items) {
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, items));
    }

    /**
     * A dropdown Spinner never shows this prompt, whereas the library shows the hint in the field.
     */
    public void setHint(CharSequence hint) {
        setPrompt(hint);
    }
}

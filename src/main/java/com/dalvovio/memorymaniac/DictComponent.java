/*
 * A compound view that inflates the dictionary_component layout into itself and exposes its three
 * text views as public fields. Callers use those fields to fill in a word's type, meaning and
 * example, and both constructors do the same inflation.
 */
package com.dalvovio.memorymaniac;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DictComponent extends LinearLayout {
    public TextView type;
    public TextView meaning;
    public TextView example;

    public DictComponent(Context context, AttributeSet atts) {
        super(context, atts);

        loadBasic(context);
    }

    public DictComponent(Context context) {
        super(context);

        loadBasic(context);
    }

    public void loadBasic(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, this LinearLayout becomes the parent of the inflated
        // views, so the findViewById calls below find them.
        inflater.inflate(R.layout.dictionary_component, this, true);
        type = (TextView) findViewById(R.id.dict_word_type);
        meaning = (TextView) findViewById(R.id.dict_meaning);
        example = (TextView) findViewById(R.id.dict_example);
    }
}

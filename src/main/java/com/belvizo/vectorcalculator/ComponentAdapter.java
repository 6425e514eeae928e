/*
 * Shows a list of vector component values as rows, either as editable fields or as read-only text,
 * chosen by a flag fixed at construction. The number of decimal places comes from the default
 * shared preferences; it is read in the constructor and read again on every focus change of an
 * edit field. getView binds each row and attaches a focus listener. When a field loses focus, the
 * listener parses the text and writes the result back into the VectorComponent held in the list,
 * so edits change the caller's objects directly. setComponents swaps in another list and redraws.
 */
package com.belvizo.vectorcalculator;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

public class ComponentAdapter extends BaseAdapter {
    private ArrayList<VectorComponent> components;
    private LayoutInflater inflater;
    private boolean editable;
    /**
     * Read from the significantFigures key but used as the count of digits after the decimal point
     * in a "%.Nf" pattern.
     */
    private int decimalPlaces;
    Context context;

    ComponentAdapter(Context c, ArrayList<VectorComponent> components, Boolean editable) {
        super();
        this.components = components;
        this.editable = editable;
        this.context = c;
        this.inflater = LayoutInflater.from(context);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        decimalPlaces = sharedPrefs.getInt(Constants.PreferenceKeys.significantFigures, MainActivity.defaultSignificantFigures);
    }

    /**
     * Whole numbers print with no decimals and other values print with decimalPlaces digits. With
     * 2 places, 3.0 gives "3" and 3.14159 gives "3.14". String.format uses the default locale, so
     * the text can contain a comma, which Float.valueOf in the focus listener could not parse.
     */
    private String formatValue(float value) {

        // The int cast truncates toward zero, so -2.5 - (-2) = -0.5 is non-zero and takes the
        // decimal branch.
        String result = value - (int) value != 0 ?
                String.format("%." + String.valueOf(decimalPlaces) + "f", value) :
                String.valueOf((int) (value));

        //replace commas with dots for decimal values
        return result.replace(",", ".");
    }

    void refreshPrecision(){
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        decimalPlaces = sharedPrefs.getInt(Constants.PreferenceKeys.significantFigures, MainActivity.defaultSignificantFigures);
    }

    void setComponents(ArrayList<VectorComponent> c) {
        components = c;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return components.size();
    }

    @Override
    public Object getItem(int position) {
        return components.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not anything tied to the component.
        return position;
    }

    /**
     * Caches both child views in the row's tag, so a recycled row skips findViewById.
     */
    static class ViewHolder {
        EditText editText;
        TextView textView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;

        if (convertView == null) {
            // attachToRoot is false because the list view adds the row itself.
            convertView = inflater.inflate(R.layout.vector_component_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.editText = (EditText) convertView.findViewById(R.id.editTextItem);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textViewItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every row holds both views; the flag decides which one stays visible.
        if (editable) {
            viewHolder.editText.setVisibility(View.VISIBLE);
            viewHolder.textView.setVisibility(View.GONE);
        } else {
            viewHolder.textView.setVisibility(View.VISIBLE);
            viewHolder.editText.setVisibility(View.GONE);
        }

        float componentValue = components.get(position).getValue();
        // Only the read-only text is rounded. The edit field gets the full String.valueOf text, so
        // opening a value for editing keeps all its digits.
        String valueRounded      = String.format("%." + String.valueOf(decimalPlaces) + "f", componentValue).replace(",", ".");
        String valueNotRounded   = String.valueOf((int) (componentValue));

        // Zero shows empty text, in line with the focus listener, which stores 0 as an empty field.
        if (componentValue != 0) {
            if (componentValue - (int) componentValue != 0) {
                viewHolder.editText.setText(String.valueOf(componentValue).replace(",", "."));
                viewHolder.textView.setText(valueRounded);
            } else {
                viewHolder.editText.setText(String.valueOf((int) (componentValue)));
                viewHolder.textView.setText(valueNotRounded);
            }
        } else {
            viewHolder.editText.setText("");
            viewHolder.textView.setText("");
        }

        // The listener is replaced on every bind, so a recycled row's listener always refers to
        // the current position.
        viewHolder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reloading first lets a changed precision setting take effect on the next commit.
                refreshPrecision();
                // The value is committed only when focus leaves. Blank text, "-" or "0" clears the
                // field and stores 0. Otherwise the value is rounded through formatValue and that
                // rounded value is stored, so the stored value matches the text shown: with 2
                // places, "1.236" shows "1.24" and stores 1.24.
                if (!hasFocus) {

                    String content = viewHolder.editText.getText().toString().trim();
                    if (content.equals("")) {
                        content = "0";
                    }
                    Log.v("contentLog", content);
                    if (content.equals("-") || content.equals("0")) {
                        viewHolder.editText.setText("");
                        components.get(position).setValue(0);
                    } else {
                        try {
                            Log.v("contentLogFloat", String.valueOf(Float.valueOf(content)));
                            viewHolder.editText.setText(formatValue(Float.valueOf(content)));
                            components.get(position).setValue(Float.valueOf(formatValue(Float.valueOf(content))));
                        } catch (Exception e) {
                            Log.v("contentLogFloat", "0");
                            viewHolder.editText.setText("");
                            components.get(position).setValue(0);
                        }
                    }
                }
            }
        });

        return convertView;
    }
}

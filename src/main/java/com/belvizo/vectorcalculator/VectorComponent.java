/*
 * Holds one float entry of a vector along with its position; ComponentAdapter reads and writes
 * value as the user edits.
 */
package com.belvizo.vectorcalculator;

import android.content.Context;

public class VectorComponent {
    int position;
    float value;
    public Context context;

    float getValue() {
        return value;
    }

    void setValue(float value) {
        this.value = value;
    }

    void setPosition(int position) {
        this.position = position;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}

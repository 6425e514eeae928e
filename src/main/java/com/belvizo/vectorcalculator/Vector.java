/*
 * Plain data holder for one named vector: its list of components, an index, an enabled flag and a
 * Context.
 */
package com.belvizo.vectorcalculator;

import android.content.Context;

import java.util.ArrayList;

public class Vector {
    public Context context;
    public String name;
    private int index;
    private ArrayList<VectorComponent> components;
    /**
     * Boxed, so isEnabled throws NullPointerException if setEnabled has not first been given a
     * non-null value.
     */
    public Boolean enabled;

    public String getName() {
        return name;
    }

    void setIndex(int index) {
        this.index = index;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    void setComponents(ArrayList<VectorComponent> components) {
        this.components = components;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the held list itself, so changes to its components reach this vector.
     */
    ArrayList<VectorComponent> getComponents() {
        return components;
    }
}

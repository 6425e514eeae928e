package com.belvizo.vectorcalculator;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.ArrayList;

/**
 * Shows the list of vectors. Rows can be edited, swiped away and dragged, and the last row adds a
 * vector.
 */
public class MainActivity extends Activity {
    static int defaultSignificantFigures = 2;
    static int defaultDimension = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ArrayList<Vector> vectors = new ArrayList<>();
        vectors.add(createVector(this, 1));
        vectors.add(createVector(this, 2));

        VectorAdapter adapter = new VectorAdapter(this, vectors);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.vectorList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        new ItemTouchHelper(new SwipeCallback(adapter)).attachToRecyclerView(recyclerView);
    }

    /**
     * A new enabled vector named "v" + number, with as many zero components as the dimension
     * preference asks for.
     */
    static Vector createVector(Context context, int number) {
        int dimension = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(Constants.PreferenceKeys.dimension, defaultDimension);
        ArrayList<VectorComponent> components = new ArrayList<>();
        for (int i = 0; i < dimension; i++) {
            VectorComponent component = new VectorComponent();
            component.setPosition(i);
            components.add(component);
        }
        Vector vector = new Vector();
        vector.setName("v" + number);
        vector.setIndex(number);
        vector.setEnabled(true);
        vector.setComponents(components);
        return vector;
    }
}

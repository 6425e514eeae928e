package com.belvizo.vectorcalculator;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row for each vector, with its name and its components, and a last row with a button that
 * adds a vector.
 */
public class VectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_VECTOR = 0;
    private static final int TYPE_ADD = 1;

    private final Context context;
    final ArrayList<Vector> vectors;
    private int lastNumber;

    VectorAdapter(Context context, ArrayList<Vector> vectors) {
        this.context = context;
        this.vectors = vectors;
        this.lastNumber = vectors.size();
    }

    static class VectorViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ListView componentList;
        ComponentAdapter componentAdapter;
        boolean editable;

        VectorViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.vectorName);
            componentList = (ListView) itemView.findViewById(R.id.componentList);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == vectors.size() ? TYPE_ADD : TYPE_VECTOR;
    }

    @Override
    public int getItemCount() {
        return vectors.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_VECTOR) {
            return new VectorViewHolder(inflater.inflate(R.layout.vector_item, parent, false));
        }
        View addRow = inflater.inflate(R.layout.vector_add_item, parent, false);
        addRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vectors.add(MainActivity.createVector(context, ++lastNumber));
                notifyItemInserted(vectors.size() - 1);
            }
        });
        return new RecyclerView.ViewHolder(addRow) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof VectorViewHolder)) {
            return;
        }
        VectorViewHolder row = (VectorViewHolder) holder;
        Vector vector = vectors.get(position);
        row.name.setText(vector.getName());
        if (row.componentAdapter == null || row.editable != vector.isEnabled()) {
            row.editable = vector.isEnabled();
            row.componentAdapter = new ComponentAdapter(context, vector.getComponents(), row.editable);
            row.componentList.setAdapter(row.componentAdapter);
        } else {
            row.componentAdapter.setComponents(vector.getComponents());
        }
        // A ListView inside a scrolling list shows one item only: make it as tall as all of them.
        // Setting the height also lays out the ListView again, which a reused row needs: a ListView
        // stops watching its adapter while it is detached.
        View item = row.componentAdapter.getView(0, null, row.componentList);
        item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams params = row.componentList.getLayoutParams();
        params.height = item.getMeasuredHeight() * row.componentAdapter.getCount();
        row.componentList.setLayoutParams(params);
    }

    void removeItem(int position, RecyclerView.ViewHolder viewHolder) {
        vectors.remove(position);
        notifyItemRemoved(position);
        // The swipe faded this row; a later vector may reuse it.
        viewHolder.itemView.setAlpha(1f);
    }

    void moveItem(int fromPosition, int toPosition) {
        vectors.add(toPosition, vectors.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }
}

/*
 * Drives MainActivity under Robolectric and checks the vector list through both its views and the
 * adapter's vectors list. A fresh activity, list and adapter are set up before each test. Helpers
 * read row names after letting the main looper run, and reach a component's view inside a row's
 * ListView. Swipe and drag are tested by calling the ItemTouchHelper's callback directly, taken
 * out by reflection, instead of simulating touches.
 */
package com.belvizo.vectorcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The 1000dp-tall screen keeps every row laid out at once, including the add row after a third
 * vector is added; row() would get a null holder for a row that is not laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainActivityTest {
    private MainActivity activity;
    private RecyclerView list;
    private VectorAdapter adapter;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.vectorList);
        adapter = (VectorAdapter) list.getAdapter();
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> rowNames() {
        // Layout that is pending from adapter notifications only runs once the main looper idles,
        // so rows are read after that.
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        // The item count minus one skips the add row, which must come last and is checked to be a
        // Button.
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            names.add(((TextView) row(i).findViewById(R.id.vectorName)).getText().toString());
        }
        assertTrue(row(adapter.getItemCount() - 1) instanceof Button);
        return names;
    }

    private List<String> vectorNames() {
        List<String> names = new ArrayList<>();
        for (Vector vector : adapter.vectors) {
            names.add(vector.getName());
        }
        return names;
    }

    private View component(int position, int index, int id) {
        // The child index matches the component index because the adapter sizes each ListView tall
        // enough to show all its components.
        return ((ListView) row(position).findViewById(R.id.componentList)).getChildAt(index).findViewById(id);
    }

    private ItemTouchHelper.Callback touchCallback() throws Exception {
        // ItemTouchHelper keeps its callback private. It attaches to the RecyclerView as an item
        // decoration, and since it is the only one added, it sits at index 0.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0));
    }

    @Test
    public void opensWithTwoZeroVectorsOfThreeFieldsAndTheAddRow() {
        assertEquals(Arrays.asList("v1", "v2"), rowNames());
        for (int position = 0; position < 2; position++) {
            // Three fields come from the default dimension of 3, and a zero component shows as an
            // empty field.
            assertEquals(3, ((ListView) row(position).findViewById(R.id.componentList)).getChildCount());
            for (int index = 0; index < 3; index++) {
                EditText field = (EditText) component(position, index, R.id.editTextItem);
                assertTrue(field.isShown());
                assertEquals("", field.getText().toString());
                assertEquals(0f, adapter.vectors.get(position).getComponents().get(index).getValue(), 0f);
            }
        }
    }

    private EditText type(String text) {
        EditText field = (EditText) component(0, 1, R.id.editTextItem);
        // Focus is taken and then cleared because the value is rounded and stored only when the
        // field loses focus.
        assertTrue(field.requestFocus());
        field.setText(text);
        field.clearFocus();
        return field;
    }

    private float stored() {
        return adapter.vectors.get(0).getComponents().get(1).getValue();
    }

    @Test
    public void leavingAFieldRoundsStoresAndShowsItsValue() {
        // With the default precision of 2, 1.236 is stored and shown as 1.24, while 3.0 shows as 3
        // with no decimals.
        assertEquals("1.24", type("1.236").getText().toString());
        assertEquals(1.24f, stored(), 0f);
        assertEquals("3", type("3.0").getText().toString());
        assertEquals(3f, stored(), 0f);
        // Text that is not a number, including a lone minus sign, stores 0 and shows as empty.
        // Typing 5 first makes a stale value show up.
        for (String zero : new String[] {"-", "no number"}) {
            type("5");
            assertEquals("", type(zero).getText().toString());
            assertEquals(0f, stored(), 0f);
        }
        // The precision is read again on the next focus change.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt(Constants.PreferenceKeys.significantFigures, 1).commit();
        assertEquals("1.2", type("1.236").getText().toString());
        assertEquals(1.2f, stored(), 0f);
    }

    @Test
    public void aVectorThatIsNotEnabledShowsRoundedText() {
        Vector vector = adapter.vectors.get(0);
        vector.setEnabled(false);
        vector.getComponents().get(0).setValue(3.14159f);
        vector.getComponents().get(1).setValue(5);
        // The enabled state now differs from the holder's, so binding builds a new
        // ComponentAdapter that shows text views and hides the edit fields.
        adapter.notifyItemChanged(0);
        ShadowLooper.idleMainLooper();
        TextView text = (TextView) component(0, 0, R.id.textViewItem);
        assertTrue(text.isShown());
        assertEquals(View.GONE, component(0, 0, R.id.editTextItem).getVisibility());
        assertEquals("3.14", text.getText().toString());
        assertEquals("5", ((TextView) component(0, 1, R.id.textViewItem)).getText().toString());
    }

    @Test
    public void aRowHandedZeroComponentsShowsNoOldValue() {
        adapter.vectors.get(0).getComponents().get(0).setValue(7);
        adapter.notifyItemChanged(0);
        ShadowLooper.idleMainLooper();
        assertEquals("7", ((EditText) component(0, 0, R.id.editTextItem)).getText().toString());
        // After v1 is removed, row 0 is rebound to v2, whose zero value must clear the 7 left in
        // the reused field.
        adapter.vectors.remove(0);
        adapter.notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        assertEquals("", ((EditText) component(0, 0, R.id.editTextItem)).getText().toString());
    }

    @Test
    public void swipingFadesAndRemovesAVectorButNotTheAddRow() throws Exception {
        ItemTouchHelper.Callback callback = touchCallback();
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // Position 2 is the add row. It gets no movement flags, so it can be neither dragged nor
        // swiped.
        assertEquals(0, callback.getMovementFlags(list, list.findViewHolderForAdapterPosition(2)));
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END), callback.getMovementFlags(list, first));

        // Drawing a swipe at half the list width fades the row to about half opacity.
        callback.onChildDraw(new Canvas(), list, first, list.getWidth() / 2f, 0,
                ItemTouchHelper.ACTION_STATE_SWIPE, true);
        assertEquals(0.5f, first.itemView.getAlpha(), 0.01f);
        callback.onSwiped(first, ItemTouchHelper.START);
        // Removal resets the alpha because the faded view may be reused for another vector.
        assertEquals(1f, first.itemView.getAlpha(), 0f);
        assertEquals(Arrays.asList("v2"), vectorNames());
        assertEquals(Arrays.asList("v2"), rowNames());
    }

    @Test
    public void draggingMovesAVectorButNotOntoTheAddRow() throws Exception {
        ItemTouchHelper.Callback callback = touchCallback();
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertTrue(callback.onMove(list, first, list.findViewHolderForAdapterPosition(1)));
        assertEquals(Arrays.asList("v2", "v1"), vectorNames());
        assertEquals(Arrays.asList("v2", "v1"), rowNames());

        // Dropping v1 onto the add row at position 2 still returns true but leaves the order
        // unchanged.
        assertTrue(callback.onMove(list, list.findViewHolderForAdapterPosition(1),
                list.findViewHolderForAdapterPosition(2)));
        assertEquals(Arrays.asList("v2", "v1"), vectorNames());
        assertEquals(Arrays.asList("v2", "v1"), rowNames());
    }

    @Test
    public void theAddButtonAddsTheNextVectorAboveIt() {
        // At the start, position 2 is the add row. The new vector is numbered 3, following the two
        // created, and is inserted above the button.
        row(2).performClick();
        assertEquals(Arrays.asList("v1", "v2", "v3"), vectorNames());
        assertEquals(Arrays.asList("v1", "v2", "v3"), rowNames());
        assertEquals(3, ((ListView) row(2).findViewById(R.id.componentList)).getChildCount());
        assertEquals(0f, adapter.vectors.get(2).getComponents().get(2).getValue(), 0f);
    }
}

/*
 * Runs a to-do screen. onCreate reads the saved list into an in-memory ArrayList that backs a
 * ListView adapter. The add button appends trimmed text and a tap on a row removes it. After
 * either change, saveItems refreshes the adapter and writes the whole list back. The list, adapter
 * and preferences fields are set in onCreate and shared by both listeners.
 */
package fenvedex.tools.retirementcountdown;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

// The to-dos are kept as a JSON array under "todos" in the default preferences.
public class ToDoList extends Activity {

    ArrayList<String> items = new ArrayList<String>();
    ArrayAdapter<String> adapter;
    SharedPreferences sP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todolist);
        sP = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // A missing key yields "[]", so the first start gives an empty list.
            JSONArray saved = new JSONArray(sP.getString("todos", "[]"));
            for (int i = 0; i < saved.length(); i++) {
                items.add(saved.getString(i));
            }
        } catch (JSONException e) {
        }
        // The adapter wraps this same list, so changes made to items only appear after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
        ListView list = findViewById(R.id.todolist);
        list.setAdapter(adapter);
        // Final so that the anonymous click listener can read it.
        final EditText input = findViewById(R.id.todoinput);

        findViewById(R.id.addbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String item = input.getText().toString().trim();
                // Blank or whitespace-only input adds nothing, and the stored item is the trimmed
                // text.
                if (!item.isEmpty()) {
                    items.add(item);
                    input.setText("");
                    saveItems();
                }
            }
        });

        // Tapping an item removes it.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes items directly, because the adapter shows items in their list
                // order.
                items.remove(position);
                saveItems();
            }
        });
    }

    /**
     * Called after every change. It redraws the list, then rewrites the whole array, not just the
     * changed entry; apply writes to disk in the background.
     */
    private void saveItems() {
        adapter.notifyDataSetChanged();
        sP.edit().putString("todos", new JSONArray(items).toString()).apply();
    }
}

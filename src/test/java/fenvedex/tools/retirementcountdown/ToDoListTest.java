/*
 * Checks that the to-do screen reached through the main screen's list button adds typed items,
 * ignores blank input, removes an item when it is tapped and keeps its items after the activity is
 * recreated.
 */
package fenvedex.tools.retirementcountdown;

import static fenvedex.tools.retirementcountdown.MainActivityTest.click;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ToDoListTest {

    /**
     * Types into the input and presses the add button; the test expects the screen to clear the
     * input after each add.
     */
    private static void add(ToDoList list, String item) {
        ((EditText) list.findViewById(R.id.todoinput)).setText(item);
        list.findViewById(R.id.addbutton).performClick();
    }

    /**
     * Every item is followed by ';', so an empty list gives "" and two items give "Buy a
     * boat;Visit Rome;".
     */
    private static String items(ToDoList list) {
        ListView view = list.findViewById(R.id.todolist);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < view.getCount(); i++) {
            shown.append(view.getItemAtPosition(i)).append(';');
        }
        return shown.toString();
    }

    @Test
    public void listButtonOpensAListThatAddsRemovesAndSurvivesARestart() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("toastUpdateApril2022", true).commit();
        Intent intent = click(MainActivityTest.launch(), R.id.listbutton);
        ActivityController<ToDoList> controller = Robolectric.buildActivity(ToDoList.class, intent).setup();
        ToDoList list = controller.get();

        add(list, "Buy a boat");
        add(list, "Visit Rome");
        assertEquals("", ((EditText) list.findViewById(R.id.todoinput)).getText().toString());
        // Input of spaces only must add nothing, as the next assertion shows.
        add(list, "   ");
        assertEquals("Buy a boat;Visit Rome;", items(list));

        ListView view = list.findViewById(R.id.todolist);
        // Tapping position 0 removes "Buy a boat"; no child view is passed, so only the position
        // counts.
        view.performItemClick(null, 0, 0);
        assertEquals("Visit Rome;", items(list));

        // recreate() destroys the activity and builds a new one, so the remaining item has to be
        // restored from state that outlives the instance; controller.get() then returns the new
        // activity.
        controller.recreate();
        assertEquals("Visit Rome;", items(controller.get()));
    }
}

package fenvedex.tools.retirementcountdown;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

public class Utils {

    // The name dialog: Save shows the name in target and saves it as "name"; Cancel changes nothing.
    public static void showDialog(final Context context, String name, final TextView target) {
        // Inflated with no parent because the dialog, not a view group, hosts the view.
        View promptsView = LayoutInflater.from(context).inflate(R.layout.user_input_dialog_box, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.Dialog1);
        alertDialogBuilder.setView(promptsView);
        ((TextView) promptsView.findViewById(R.id.dialogTitle)).setText("Name");
        final EditText userInputDialogEditText = promptsView.findViewById(R.id.userInputDialog);
        // Prefilled with the current name, so pressing Save without editing keeps it.
        userInputDialogEditText.setText(name);
        // Not cancelable, so back or an outside touch cannot close it; only the two buttons do.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is saved exactly as typed, untrimmed, and may be empty.
                        String newName = userInputDialogEditText.getText().toString();
                        target.setText(newName);
                        // commit writes synchronously before returning, so a screen that reads
                        // "name" right afterwards sees the new value.
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putString("name", newName).commit();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only closes the dialog; target and the stored name stay as they were.
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.create().show();
    }

    public static void setUpThemeGrid(Activity activity, GridView grid, CustomGrid adapter) {
        grid.setAdapter(adapter);
    }

    public static int getDeviceWidth(Context context) {
        // Pixel width of the display in its current orientation, so it swaps with the height on
        // rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

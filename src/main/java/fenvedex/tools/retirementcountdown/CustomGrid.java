/*
 * Adapts a Vector of Theme objects for an adapter view such as the settings grid. Count, item and
 * id are read straight from the vector by position, and getView fills a grid_single cell from the
 * Theme at that position.
 */
package fenvedex.tools.retirementcountdown;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

// The theme grid's adapter: each cell shows its theme's image and name.
public class CustomGrid extends BaseAdapter {

    private final Context context;
    /**
     * The caller's vector is kept by reference, so later changes to it appear once the adapter
     * view is told to refresh.
     */
    private final Vector<Theme> themes;

    public CustomGrid(Context context, Vector<Theme> themes) {
        this.context = context;
        this.themes = themes;
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so an item's id changes if the vector is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its views, and only the image and text are overwritten below, so
        // every cell field must be set on each call.
        View cell = convertView;
        if (cell == null) {
            // Passing the parent with attachToRoot false applies the layout's size parameters
            // while leaving it to the grid to add the cell.
            cell = LayoutInflater.from(context).inflate(R.layout.grid_single, parent, false);
        }
        ((ImageView) cell.findViewById(R.id.grid_image)).setImageResource(themes.get(position).getImage());
        ((TextView) cell.findViewById(R.id.grid_text)).setText(themes.get(position).getName());
        return cell;
    }
}

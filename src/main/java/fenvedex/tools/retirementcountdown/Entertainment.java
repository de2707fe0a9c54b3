/*
 * Only sets the entertainment layout as its content; the activity adds no state or handlers of its
 * own.
 */
package fenvedex.tools.retirementcountdown;

import android.app.Activity;
import android.os.Bundle;

public class Entertainment extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entertainment);
    }
}

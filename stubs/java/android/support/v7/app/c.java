// Stand-in for the support library's AppCompatActivity (shrunk name c): the platform Activity,
// whose a(Toolbar) makes the toolbar the action bar and whose g() gives that action bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class c extends Activity {
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public a g() {
        return new a(getActionBar());
    }
}

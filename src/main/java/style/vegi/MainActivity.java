package style.vegi;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The launcher: the search box above the screen container, which opens on the search screen.
 */
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.screen, new SearchFragment()).commit();
    }
}

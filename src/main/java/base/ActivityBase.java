package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Written for this project: the base of the app's screens, an AppCompatActivity. The screens use
 * its support action bar (getSupportActionBar) and override onSupportNavigateUp for the up arrow.
 */
public class ActivityBase extends AppCompatActivity {
}

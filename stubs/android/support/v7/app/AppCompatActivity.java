// Stand-in for the support library's AppCompatActivity: a plain platform Activity.
package android.support.v7.app;

/**
 * This stub is a plain Activity, so it lacks the support class's fragment and app-bar support.
 */
public class AppCompatActivity extends android.app.Activity {
}

// Stand-in for the Android Support Library (com.android.support:support-v4, not on Maven Central):
// only the type, named by one of Glide 3.7's Glide.with(...) overloads and tested with instanceof
// by Glide's RequestManagerRetriever. Nothing in this app is one (the activity is AndroidX).
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}

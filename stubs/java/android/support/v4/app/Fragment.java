// Stand-in for the Android Support Library (com.android.support:support-v4, not on Maven Central):
// only the type, named by one of Glide 3.7's Glide.with(...) overloads, which javac must see to
// pick Glide.with(Context) in MyPlayerServiceAbstract. Nothing in this app is one.
package android.support.v4.app;

public class Fragment {
}

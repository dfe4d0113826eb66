// Stand-in for the Unity engine's player activity, which is not rebuilt here: a plain Activity
// for MainActivity to extend.
package com.zalnerix.ecs;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}

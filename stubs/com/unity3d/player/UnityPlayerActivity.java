// Stand-in for the Unity engine's UnityPlayerActivity, which ships with Unity and is not rebuilt
// here: a plain Activity, so that the project's AndroidActivity runs on Android alone.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}

/* Stand-in for cocos2d-x Cocos2dxActivity: the engine's host activity, here a plain Activity (no GL view). */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}

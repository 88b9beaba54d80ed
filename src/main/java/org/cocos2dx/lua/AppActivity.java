package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: the engine's activity runs the game.
 */
public class AppActivity extends Cocos2dxActivity {
}

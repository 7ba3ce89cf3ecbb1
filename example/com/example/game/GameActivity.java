package com.example.game;

import android.app.Activity;
import android.os.Bundle;

import com.naver.glink.android.sdk.Glink;
import com.tnkfactory.ad.cocos2dx.TnkAdCocos2dxPlugin;

/**
 * The host Activity of a game: it hands itself to the ad bridge and opens the plug.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TnkAdCocos2dxPlugin.setCurrentActivity(this);
        Glink.startHome(this);
    }
}

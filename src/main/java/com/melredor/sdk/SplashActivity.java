/*
 * Shows the ml_splash layout and fades its image in from transparent to opaque over two seconds.
 * When SplashAnimationListener sees the animation end, it opens the game activity and finishes the
 * splash screen.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SplashActivity extends Activity {

	//启动游戏主界面并关闭闪屏
	static void startGameActivity(SplashActivity activity) {
		try {
			// If the class cannot be loaded or started, the exception is printed and the splash
			// screen stays open.
			Class<?> c = Class.forName("{MLSDK_Game_Activity}");
			activity.startActivity(new Intent(activity, c));
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置改SDK显示闪屏代码按照自己需求修改
		setContentView(getResources().getIdentifier("ml_splash", "layout", getPackageName()));

		//渐变展示启动屏
		AlphaAnimation aa = new AlphaAnimation(0.0f,1.0f);
		// With a repeat count of 0, the fade plays only once.
		aa.setRepeatMode(Animation.REVERSE);
		aa.setRepeatCount(0);
		aa.setDuration(2000);

		// The layout and view IDs are resolved by name at run time, so they must exist under these
		// names in the app package.
		ImageView img = (ImageView)findViewById(getResources().getIdentifier("ml_splash_img", "id", getPackageName()));
		// Fallback when the layout has no ml_splash_img: the first child of the shown
		// ml_splash_layout is used and must be an ImageView.
		if (img == null){
			int id = getResources().getIdentifier("ml_splash_layout", "id", getPackageName());
			RelativeLayout layout = (RelativeLayout)findViewById(id);
			img = (ImageView)layout.getChildAt(0);
		}
		img.setAnimation(aa);
		aa.setAnimationListener(new SplashAnimationListener(this));
	}

}

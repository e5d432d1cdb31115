/*
 * launch starts this activity with the given method name under the "name" extra. onCreate removes
 * the window title and reads that extra back.
 */
package com.lanleza.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

public class FlutterOpenActivityy extends AppCompatActivity {
	public static void launch(Activity activity, String methodName) {
		Intent intent = new Intent(activity, FlutterOpenActivityy.class);
		// The key "name" must match the one read in onCreate.
		intent.putExtra("name", methodName);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getIntent().getStringExtra("name");
	}

}

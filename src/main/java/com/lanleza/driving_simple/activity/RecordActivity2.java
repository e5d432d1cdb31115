/*
 * Records a short video while the shoot button is held and returns the recorded file's path to the
 * caller. A touch-down starts recording on the recorder view. A release either hands off to the
 * handler, which finishes the activity with the path as its result, or discards a clip that is too
 * short. The isFinish flag, set in onResume and cleared in onSaveInstanceState, decides whether
 * finishing still attaches that result.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;

/**
 *录视频
 */
public class RecordActivity2 extends BaseSetupActivity {
	private TextView mShootBtn;

	private MovieRecorderView mRecorderView;

	/**
	 * Gates whether finishActivity stops the recorder and sets RESULT_OK; it is false only between
	 * onSaveInstanceState and the next onResume.
	 */
	private boolean isFinish = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_short);
		
		mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
		mShootBtn = (TextView) findViewById(R.id.video_button);
		
		mShootBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下拍摄 
					mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
						@Override
						public void onRecordFinish() {
							handler.sendEmptyMessage(1);
						}
					});
				} else if (event.getAction() == MotionEvent.ACTION_UP) {// 松开停止拍摄 
				    // Clips whose count is above one are kept; a count of 0 or 1 falls to the
				    // delete-and-stop branch.
				    if (mRecorderView.getTimeCount() > 1){//最短拍摄时间1
			            handler.sendEmptyMessage(1);
			        } else {
			            if (mRecorderView.getmRecordFile() != null) {
			            	mRecorderView.getmRecordFile().delete(); // 未达最短时间，删除已生成的文件
			            }
			            mRecorderView.stop();
			            Toast.makeText(RecordActivity2.this, "视频录制时间太短", Toast.LENGTH_SHORT).show();
			        }
				}
				// Consuming every event keeps the button receiving the ACTION_UP that follows
				// ACTION_DOWN.
				return true;
			}
		});
	}
	
	/**
	 * Every message, whatever its what value, ends up in finishActivity, so the release path and
	 * the recorder's completion callback both finish the activity the same way.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			finishActivity();
		}
	};
	
	@Override
	public void showNextPage() {
		
	}

	@Override
	public void showPreviousPage() {
		startActivity(new Intent(RecordActivity2.this, RecordActivity.class));
		finish();
		overridePendingTransition(R.anim.tran_previous_in, R.anim.tran_previous_out);
		
		mRecorderView.stop();
		mRecorderView.stopRecord();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isFinish = true;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    isFinish = false;
	    mRecorderView.stop();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void finishActivity() {
		if (isFinish) {
			mRecorderView.stop();
			
			Intent intent = new Intent();
			//传递视频路径
			intent.putExtra("path", mRecorderView.getmRecordFile().getAbsolutePath());
			setResult(RESULT_OK, intent);
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent(RecordActivity2.this, FirstPagerAcitivty.class);
			startActivity(in);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 定义一个视频获得完成后的监听
	 */
	public interface OnShootCompletionListener {
		public void OnShootSuccess(String path, int second);
		public void OnShootFailure();
	}
}

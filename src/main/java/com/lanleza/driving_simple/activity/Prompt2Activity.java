/*
 * Shows the same accident prompt but plays a sound clip when data is initialised, and sends the
 * user to the first page once the 122 call returns. The call starts with startActivityForResult
 * under CALL_122, and onActivityResult matches that code to open FirstPagerAcitivty with CLEAR_TOP
 * and finish. myMediaPlayer is shared between startPlaying and onPause, which releases and clears
 * it so playback stops when the screen leaves the foreground. The "no" button opens the
 * traffic-type screen without finishing, so back returns here.
 */
package com.lanleza.driving_simple.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.lanleza.bjjj_driving.R;

/**
 * 如果提示为交通事故，警告用户打电话122并返回首页
 * 
 */

public class Prompt2Activity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code that lets onActivityResult pick out the return from the 122 call; it only has
	 * to differ from this activity's other request codes.
	 */
	private static final int CALL_122 = 601;
	private Button btn_specialtraffice_have;
	private Button btn_specialtraffice_no;
	private ImageView iv_return;
	private MediaPlayer myMediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_specialtraffice);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.iv_return:
			finish();
			break;

		case R.id.btn_specialtraffice_have:
			showTelDialog();
			break;

		case R.id.btn_specialtraffice_no:
			Intent intent = new Intent(mActivity, Case_TrafficeTypeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	 /**
	  * Builds a player for raw resource g3 and starts it at once; the completion listener releases
	  * the player when the clip ends.
	  */
	 private void startPlaying()
     {
         myMediaPlayer = MediaPlayer.create(mActivity, R.raw.g3);
         myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
         {
             @Override
             public void onCompletion(MediaPlayer mp)
             {
                 mp.release();
             }
         });
         myMediaPlayer.start();
     }

     @Override
     public void onPause()
     {
         super.onPause();
         // The null check covers a pause when nothing has been created or the player was already
         // released here; clearing the field stops a second pause from touching it again.
         if (myMediaPlayer != null)
         {
             myMediaPlayer.release();
             myMediaPlayer = null;
         }
     }

	private void showTelDialog()
	{
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("温馨提示");
		builer.setMessage("请您立即拨打122报警，报警后在现场等候交通警察处理");

		builer.setPositiveButton("拨打122", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:122"));
				// Using a request code makes the return from the call reach onActivityResult
				// below, and resultCode is never checked there, so any return goes home.
				startActivityForResult(intent, CALL_122);
			}
		});
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builer.create();
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case CALL_122:
			Intent intent = new Intent(mActivity, FirstPagerAcitivty.class);
			// CLEAR_TOP removes the activities stacked above an existing first page, so the user
			// lands on it instead of a new copy on top of this prompt.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initView()
	{
		btn_specialtraffice_have = (Button) findViewById(R.id.btn_specialtraffice_have);
		btn_specialtraffice_no = (Button) findViewById(R.id.btn_specialtraffice_no);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		btn_specialtraffice_have.setOnClickListener(this);
		btn_specialtraffice_no.setOnClickListener(this);
		iv_return.setOnClickListener(this);
	}

	@Override
	public void initData()
	{
		// Playback starts from initData, so the clip plays each time data is initialised.
		startPlaying();
	}
}

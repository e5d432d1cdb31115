// Stand-in for the video-survey SDK's survey screen: there is no video service here, so it only
// shows the survey number and the reporter's phone it was started with.
package com.lanleza.client.zcbl_video_survey_library.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lanleza.client.zcbl_video_survey_library.bean.ZCBLRequireParamsModel;

public class ZCBLVideoSurveyActivity extends Activity {

    public static final String EXTRA_PARAMS = "zcbl_params";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZCBLRequireParamsModel params = (ZCBLRequireParamsModel) getIntent().getSerializableExtra(EXTRA_PARAMS);
        TextView text = new TextView(this);
        text.setPadding(40, 40, 40, 40);
        text.setText(params == null ? "视频查勘" : "视频查勘\n案件号：" + params.surveyNo + "\n报案电话：" + params.reportPhone);
        setContentView(text);
    }
}

// Stand-in for the video-survey SDK (com.lanleza.client.zcbl_video_survey_library): the video call
// with the insurer's surveyor is a service that can't be had here. goToVideoSurvey opens a plain
// screen (the SDK's own, declared by the SDK's manifest) that shows the case being surveyed.
package com.lanleza.client.zcbl_video_survey_library;

import android.app.Activity;
import android.content.Intent;

import com.lanleza.client.zcbl_video_survey_library.bean.ZCBLRequireParamsModel;
import com.lanleza.client.zcbl_video_survey_library.ui.ZCBLVideoSurveyActivity;

public class ZCBLSDK {

    public static void goToVideoSurvey(Activity activity, ZCBLRequireParamsModel params) {
        Intent intent = new Intent(activity, ZCBLVideoSurveyActivity.class);
        intent.putExtra(ZCBLVideoSurveyActivity.EXTRA_PARAMS, params);
        activity.startActivity(intent);
    }
}

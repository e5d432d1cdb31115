// Stand-in for the video-survey SDK's ZCBLRequireParamsModel: what the SDK needs to start a
// survey (survey number, reporter phone, position, address and the theme colour).
package com.lanleza.client.zcbl_video_survey_library.bean;

import java.io.Serializable;

public class ZCBLRequireParamsModel implements Serializable {

    public final String surveyNo;
    public final String reportPhone;
    public final String longitude;
    public final String latitude;
    public final String address;
    public final String themeColor;

    public ZCBLRequireParamsModel(String surveyNo, String reportPhone, String longitude, String latitude,
            String address, String themeColor) {
        this.surveyNo = surveyNo;
        this.reportPhone = reportPhone;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        this.themeColor = themeColor;
    }
}

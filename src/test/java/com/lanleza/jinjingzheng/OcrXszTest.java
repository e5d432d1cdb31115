/*
 * Follows the licence photo from the add-vehicle form through the camera screen to the OCR result
 * and back. The camera screen's getMediaData is handed a small JPEG made by JjzSteps.photo, and
 * the result screen then starts. That screen posts the photo to ocr/1. The test overwrites all
 * four fields before confirming, so the form must show the values as corrected, whatever the
 * server read.
 */
package com.lanleza.jinjingzheng;

import android.Manifest;
import android.widget.EditText;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.jinjingzheng.service.AddJjCarActivity;
import com.lanleza.jinjingzheng.service.JinjingHomeActivity;
import com.lanleza.jinjingzheng.service.OcrResultXszActivity;
import com.lanleza.jinjingzheng.service.TakePictureJjzActivity;
import com.lanleza.suishoupai.camers2.callback.CameraResultCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import standin.ServerTest;

import static com.lanleza.jinjingzheng.JjzSteps.next;
import static com.lanleza.jinjingzheng.JjzSteps.openHome;
import static com.lanleza.jinjingzheng.JjzSteps.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The add form's licence photo: the camera screen, jjzOcrController/ocr/1, and the checked fields
 * going back to the form.
 */
public class OcrXszTest extends ServerTest {

    @Test
    public void thePhotosFieldsCorrectedByTheUserFillTheAddForm() throws Exception {
        signIn(server, "jjz-ocr");
        JinjingHomeActivity home = openHome();
        home.findViewById(R.id.iv_add_big).performClick();
        AddJjCarActivity form = next(home, AddJjCarActivity.class);
        // A new user's form offers the photo area, which the test taps below.
        assertTrue(form.findViewById(R.id.area_ocr).isShown());

        // Camera and storage permissions are granted before the OCR area is tapped, and that tap
        // must start the camera screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.area_ocr).performClick();
        TakePictureJjzActivity camera = next(form, TakePictureJjzActivity.class);
        // Delivers a take-picture result with the file path, as the camera callback does, which
        // leads to the result screen.
        camera.getMediaData(CameraResultCallback.TAKE_PICTURE, JjzSteps.photo().getPath());

        OcrResultXszActivity result = next(camera, OcrResultXszActivity.class);
        waitForReply("/pro//jjzOcrController/ocr/1");
        // The photo arrived: no refusal was shown.
        assertNull(ShadowToast.getTextOfLatestToast());
        ((TextView) result.findViewById(R.id.tv_hphm)).setText("冀A12345");
        ((EditText) result.findViewById(R.id.et_fdjh)).setText("A12345");
        ((EditText) result.findViewById(R.id.et_ppxh)).setText("大众牌FV7164FBDWG");
        ((TextView) result.findViewById(R.id.tv_zcrq)).setText("2019-05-20");
        // Confirming returns the four values to the form, whose own views are then read back.
        result.findViewById(R.id.tv_sure).performClick();

        assertEquals("冀A12345", ((TextView) form.findViewById(R.id.tv_hphm)).getText().toString());
        assertEquals("A12345", ((EditText) form.findViewById(R.id.et_fdjh)).getText().toString());
        assertEquals("大众牌FV7164FBDWG", ((EditText) form.findViewById(R.id.et_ppxh)).getText().toString());
        assertEquals("2019-05-20", ((TextView) form.findViewById(R.id.tv_zcrq)).getText().toString());
    }
}

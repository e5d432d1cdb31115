/*
 * Reports a broken facility end to end. The capture screen is switched to repair mode and given
 * one photo. The repair screen is checked to refuse a submit without the agreement, and then to
 * send the photo, the located place, the coordinates and the description, and to show the repair
 * case number.
 */
package com.lanleza.suishoupai;

import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.suishoupai.camers2.callback.CameraResultCallback;
import com.lanleza.suishoupai.view.SspLogic;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.ServerTest;
import standin.SspModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CreateBreakRepairActivityTest extends ServerTest {

    @Before
    public void noDraft() {
        Ssp.reset();
    }

    @Test
    public void aBrokenFacilityIsReportedWithItsPhotoPlaceAndDescription() {
        Ssp.signIn(server);
        SspRecordVideoActivity capture = Ssp.capture();
        // tv_repair switches the capture screen to repair mode, so the photo is delivered as
        // TAKE_REPAIR.
        capture.findViewById(R.id.tv_repair).performClick();
        capture.getMediaData(CameraResultCallback.TAKE_REPAIR, Ssp.media("r.jpg"));
        CreateBreakRepairActivity report = Ssp.startNext(capture, CreateBreakRepairActivity.class);
        TextView place = report.findViewById(R.id.tv_local);
        // Waits for both the uploaded photo URL and the located place before submitting.
        waitFor(() -> SspLogic.REPAIR_PIC_URL != null && place.getText().toString().endsWith("天安门"));

        report.findViewById(R.id.tv_submit).performClick();
        assertEquals("请您同意设施报修注意事项", ShadowToast.getTextOfLatestToast());
        // Looks through the server's request paths to show that the refused submit posted nothing.
        assertFalse(server.requests().contains("/suishoupai/ssp_front/repair/equipmentRepairSubmit"));

        ((TextView) report.findViewById(R.id.et_des)).setText("信号灯不亮");
        report.findViewById(R.id.area_agreement).performClick();
        report.findViewById(R.id.tv_submit).performClick();
        CreateSspSuccessAty success = Ssp.startNext(report, CreateSspSuccessAty.class);
        SspModule.Report stored = SspModule.of(server).reports().get(0);
        assertTrue(stored.repair);
        assertEquals("信号灯不亮", stored.fields.get("remark"));
        assertEquals("北京市东城区东长安街天安门", stored.fields.get("address"));
        // The single repair photo is sent as one uploaded path.
        assertTrue(stored.fields.get("evidence").startsWith("upload/"));
        // A latitude above 39 shows that the signed-in location was sent, since Ssp.LAT is
        // 39.9087.
        assertTrue(Double.parseDouble(stored.fields.get("txlatitude")) > 39);
        assertEquals("报修编号:" + stored.caseNo, ((TextView) success.findViewById(R.id.tv_no)).getText().toString());
    }
}

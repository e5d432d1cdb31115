/*
 * Covers the rating screen reached from an insurer's payout result. openRating starts
 * Case_Insurance_PayResultActivity with a result text and the case number, checks the text is
 * shown, taps evaluate, starts the rating screen from the intent it launched, and waits for the
 * server's getreason reply. rateUnsatisfied opens the reason picker, which is started for a
 * result, and hands that result back by hand. The tests check the score and reason code the server
 * records, the server's message when no claim company is set, and an empty reason code when no row
 * is picked.
 */
package com.lanleza.driving_simple;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.Case_EvaluationActivity;
import com.lanleza.driving_simple.activity.Case_Insurance_PayResultActivity;
import com.lanleza.driving_simple.activity.EvaluationActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.AccidentCaseModule;
import standin.AccidentModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CaseRatingTest extends ServerTest {

    private AccidentCaseModule.Case accident;

    @Before
    public void setUp() {
        Ds.freshRun();
        CaseSteps.sounds();
        AccidentModule.User user = Ds.signIn(server, "13800138000");
        accident = AccidentCaseModule.of(server).open(user.userid, "0", "2026-12-17 08:00:00", "116.3975", "39.9087");
    }

    private Case_EvaluationActivity openRating() {
        Intent push = new Intent(Ds.app(), Case_Insurance_PayResultActivity.class)
                .putExtra("result", "理赔金额2000元，已赔付").putExtra("accidentno", accident.accidentno);
        Case_Insurance_PayResultActivity result = Ds.start(Case_Insurance_PayResultActivity.class, push);
        assertTrue(Ds.texts(result).contains("理赔金额2000元，已赔付"));
        Ds.click(result, R.id.btn_inspayresult_evaluation);
        Case_EvaluationActivity rating = Ds.start(Case_EvaluationActivity.class, Ds.next(result));
        // The rating screen asks the server for reasons when it starts; waiting for the reply
        // keeps the picker from opening before the reasons have arrived.
        waitForReply(AccidentModule.BASE + "getreason");
        return rating;
    }

    /** Rates 不满意, picks the reason at that row of the list (none when negative) and submits. */
    private static void rateUnsatisfied(Case_EvaluationActivity rating, int reason) {
        Ds.click(rating, R.id.rl_bmy);
        ShadowActivity.IntentForResult forReason = shadowOf(rating).getNextStartedActivityForResult();
        EvaluationActivity reasons = Ds.start(EvaluationActivity.class, forReason.intent);
        // A negative row skips the pick, so confirming returns whatever the picker yields with
        // nothing selected.
        if (reason >= 0) {
            ((ListView) reasons.findViewById(R.id.lv_reason)).performItemClick(null, reason, reason);
        }
        reasons.findViewById(R.id.btn_confirm).performClick();
        // Delivers the picker's result intent with RESULT_OK, matched by the original request
        // intent, as the system would when the picker finishes.
        shadowOf(rating).receiveResult(forReason.intent, Activity.RESULT_OK, shadowOf(reasons).getResultIntent());
        Ds.click(rating, R.id.btn_evaluation_submit);
    }

    @Test
    public void theClaimIsRatedWithTheReasonPicked() {
        // A claim company on the case lets the server accept the rating; the second test leaves it
        // unset and gets a refusal.
        accident.claimCompany = "PICC";
        Case_EvaluationActivity rating = openRating();
        rateUnsatisfied(rating, 2);

        waitFor(() -> "评价提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // After rl_bmy with row 2 picked, the server is expected to record score "3" and reason
        // code "02" and to close the case.
        assertEquals("3", accident.score);
        assertEquals("02", accident.reasoncode);
        assertTrue(accident.closed);
    }

    @Test
    public void aRatingBeforeTheClaimShowsTheServersMessage() {
        Case_EvaluationActivity rating = openRating();
        // Picks rl_my and submits without opening the reason picker.
        Ds.click(rating, R.id.rl_my);
        Ds.click(rating, R.id.btn_evaluation_submit);
        waitFor(() -> "保险报案后才能评价".equals(ShadowToast.getTextOfLatestToast()));
        // A null score shows the refused rating never reached the case record.
        assertNull(accident.score);
    }

    @Test
    public void aReasonListLeftWithoutAPickSendsNoReason() {
        accident.claimCompany = "PICC";
        Case_EvaluationActivity rating = openRating();
        rateUnsatisfied(rating, -1);

        waitFor(() -> "评价提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // With nothing picked, the expected reason code is an empty string, not null.
        assertEquals("", accident.reasoncode);
    }
}

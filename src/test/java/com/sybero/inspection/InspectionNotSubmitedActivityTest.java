/*
 * Tests the list of unsent inspections shown after a restart. leaveTwoClaims builds the state:
 * claim 100101 is left on its training screen and claim 100202 on its extra-photos screen, each
 * with a photo folder in the public Pictures directory, and then a restart and Continue open the
 * list. The tests resume one entry, delete one, or delete all, then check the saved rows through
 * DatabaseHelper and the folders on disk.
 */
package com.sybero.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sybero.inspection.database.DatabaseHelper;
import com.sybero.inspection.preferance.PreferenceConnector;

import org.junit.Test;

import java.io.File;
import java.io.IOException;

public class InspectionNotSubmitedActivityTest extends PhoneTestBase {
    /**
     * Each claim's photos go in Pictures under EVIPhoto plus the claim number, for example
     * EVIPhoto100101.
     */
    private static File folder(String claim) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "EVIPhoto" + claim);
    }

    /** Two claims left unsent: the full inspection on its training screen, then the extra photos on theirs. */
    private void leaveTwoClaims() throws IOException {
        signIn("100101");
        phone.command("tap activity_claim_login_btn_signin");
        assertScreen(TrainingVideoActivity.class);
        // After the restart, Start New is chosen so that a second claim can be left unsent beside
        // the first.
        phone.command("restart");
        phone.command("tap \"Start New\"");
        phone.command("type activity_claim_login_edittext_pintext 100202");
        phone.command("tap activity_login_checkbox_turmAndCondition");
        phone.command("tap activity_claim_login_btn_signin");
        phone.command("tap activity_retakephoto_btn_retakephoto");
        assertScreen(SecondFlowActivity.class);
        // Both folders get a Front.jpg, so the delete test can tell which folder went.
        for (String claim : new String[] {"100101", "100202"}) {
            folder(claim).mkdirs();
            assertTrue(new File(folder(claim), "Front.jpg").createNewFile());
        }
        phone.command("restart");
        phone.command("tap \"Continue\"");
        assertScreen(InspectionNotSubmitedActivity.class);
    }

    private int rows() {
        // Counts the saved unsent rows as DatabaseHelper reads them back.
        return new DatabaseHelper(phone.top()).getFailedList("").size();
    }

    @Test
    public void resumeReopensTheScreenWhereTheClaimStopped() throws IOException {
        leaveTwoClaims();
        // The resume button of the first row, claim 100101, must restore both the screen and the
        // RecordID and ClaimNumber preferences.
        phone.command("tap inspection_right#1");
        assertScreen(TrainingVideoActivity.class);
        // the later submit goes to this claim's record, not the one signed in last
        assertEquals("5001", PreferenceConnector.readString(phone.top(), "RecordID", ""));
        assertEquals("100101", PreferenceConnector.readString(phone.top(), "ClaimNumber", ""));

        phone.command("restart");
        phone.command("tap \"Continue\"");
        // the resumed screen wrote its claim's row anew, so the extra-photos claim is now first;
        // with free space given in MB the record is taken from the row too
        phone.command("storage 500");
        // The first row is now 100202: it resumes on the extra-photos screen with record 5002.
        phone.command("tap inspection_right#1");
        assertScreen(SecondFlowActivity.class);
        assertEquals("5002", PreferenceConnector.readString(phone.top(), "RecordID", ""));
    }

    @Test
    public void crossDeletesThatClaimsRowAndFolderOnly() throws IOException {
        leaveTwoClaims();
        // Deleting the first row, claim 100101, after Yes must leave one row and remove only that
        // claim's folder, with the list still open.
        phone.command("tap inspection_wrong#1");
        phone.command("tap \"Yes\"");
        assertEquals(1, rows());
        assertFalse(folder("100101").exists());
        assertTrue(folder("100202").exists());
        assertScreen(InspectionNotSubmitedActivity.class);
    }

    @Test
    public void deleteAllRemovesEveryRow() throws IOException {
        leaveTwoClaims();
        // On this screen the submit button deletes all rows, and once none are left the list
        // screen closes.
        phone.command("tap activity_review_photos_btn_submit");
        phone.command("tap \"Yes\"");
        assertEquals(0, rows());
        assertFalse(phone.top() instanceof InspectionNotSubmitedActivity);
    }
}

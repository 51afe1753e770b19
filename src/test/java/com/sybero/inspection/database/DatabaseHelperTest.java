/*
 * Tests the failed-upload table of DatabaseHelper on Robolectric, with a new helper made before
 * each test. row builds a record in which only the claim and the screen vary; the screen goes into
 * both the second and third constructor arguments, and every other field is fixed.
 */
package com.sybero.inspection.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.sybero.inspection.model.FailedHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private DatabaseHelper db;

    private static FailedHistory row(String claim, String screen) {
        return new FailedHistory(null, screen, screen, "1", "1", claim, "Doe", "42",
                "2015", "Ford", "Focus", "", "", "VIN1", "1200");
    }

    @Before
    public void setUp() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void keepsOneRowPerClaimWhateverTheCase() {
        db.addToFailedList(row("abc1", "ProfileActivity"));
        db.addToFailedList(row("ABC1", "Front"));
        // Claim numbers that differ only in case count as one claim: three adds leave one row,
        // holding the last screen added.
        db.addToFailedList(row("abc1", "ReviewPhotosActivity"));

        ArrayList<FailedHistory> rows = db.getFailedList("abc1");
        assertEquals(1, rows.size());
        assertEquals("ReviewPhotosActivity", rows.get(0).getScreename());
        assertEquals("42", rows.get(0).getRecordID());
        assertEquals("VIN1", rows.get(0).getVinnumber());
        assertEquals("1200", rows.get(0).getOdometerreading());
    }

    @Test
    public void deletesOneClaimThenAll() {
        db.addToFailedList(row("C1", "Front"));
        db.addToFailedList(row("C2", "Rear"));

        // Deleting one claim leaves the other's row; doDeleteAllRecord then empties the table.
        db.doDeleteFailedListClaim("C1");
        assertFalse(db.IsRecordAvailableforFailedList("C1"));
        assertTrue(db.IsRecordAvailableforFailedList("C2"));
        assertEquals(1, db.getFailedList("C2").size());

        db.doDeleteAllRecord();
        assertTrue(db.getFailedList("C2").isEmpty());
    }

    @Test
    public void claimWithoutRowIsNotFound() {
        db.addToFailedList(row("C1", "Front"));
        assertFalse(db.IsRecordAvailableforFailedList("C9"));
    }
}

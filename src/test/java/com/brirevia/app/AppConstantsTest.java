/*
 * Checks that workouts stored with a deleted status are left out of the training list and the
 * last-session lookup. One workout is inserted for each status value, then the month's list and
 * the newest session are read back and compared.
 */
package com.brirevia.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.brirevia.dataManagement.dataManagers.TrainingDataManager;
import com.brirevia.domain.TrainingMetaData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConstantsTest {

    @Test
    public void deletedWorkoutsAreNotListedTheOthersAre() {
        Context context = RuntimeEnvironment.getApplication();
        AppConstants.setContext(context);
        for (AppConstants.TrainingDataStatus status : AppConstants.TrainingDataStatus.values()) {
            TrainingMetaData workout = new TrainingMetaData();
            // Uid is ordinal + 1 and the start day is 10 minus the ordinal, so ordinal 1 gets uid
            // 2 on day 9, and higher ordinals are older.
            workout.setUid(status.ordinal() + 1);
            Date start = new Date(124, 4, 10 - status.ordinal(), 10, 0); // the deleted one is the newest
            workout.setStartDate(start);
            workout.setEndDate(start);
            TrainingDataManager.insert(context, workout, status.getValue());
        }
        List<Long> listed = new ArrayList<>();
        for (ArrayList<Object> row : TrainingDataManager.getTrainings(context, new Date(124, 4, 1), new Date(124, 5, 1))) {
            listed.add((Long) row.get(0));
        }
        // The test expects the rows oldest first without uid 1, and uid 2, the newest kept
        // workout, as the last session.
        assertEquals(List.of(4L, 3L, 2L), listed);
        assertEquals(2, TrainingDataManager.getLastSessionMetadata(context).getUid());
    }
}

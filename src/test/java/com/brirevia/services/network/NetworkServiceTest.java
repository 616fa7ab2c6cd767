/*
 * Checks workout synchronisation against the stub workout service after a login. Local rows are
 * inserted with a status that queues them for upload, delete or download. synchronise then runs
 * one pass, and the service's list and the local queues are compared. Two tests make the first
 * pass fail, by a refused proxy connection or an expired session key, and show that the work is
 * still queued for the second pass.
 */
package com.brirevia.services.network;

import static org.junit.Assert.assertEquals;

import com.brirevia.TestApp;
import com.brirevia.app.AppFacade;
import com.brirevia.app.AppConstants.TrainingDataStatus;
import com.brirevia.dataManagement.dataManagers.TrainingDataManager;
import com.brirevia.domain.TrainingMetaData;
import com.brirevia.domain.UserInfoMetaData;
import com.brirevia.ui.MainActivity;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.workouts.WorkoutService;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {

    private WorkoutService service;
    private MainActivity main;

    @Before
    public void setUp() {
        service = TestApp.start();
        TestApp.logIn(service);
        main = TestApp.startMain();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private static TrainingMetaData run(int hoursAgo) {
        // A 2.4 km run of 720 s that started hoursAgo hours before now; the long literal keeps the
        // millisecond product from int overflow.
        return TestApp.workout(2, new Date(System.currentTimeMillis() - hoursAgo * 3_600_000L), 2.4, 720);
    }

    private void synchronise() {
        NetworkService.getInstance().handleWorkoutSynchronization();
        TestApp.idle();
    }

    private List<Integer> serviceIds() {
        // Ids come in the service's order; optInt gives 0 for a workout with no ID.
        return service.getWorkouts(TestApp.EMAIL).stream().map(w -> w.optInt("ID")).toList();
    }

    @Test
    public void uploadsLocalDeletesDeletedAndDownloadsSummaryOnlyWorkouts() throws JSONException {
        // This workout is on the service but marked deleted locally under the same uid, so the
        // pass must remove it from the service.
        int deleted = service.addWorkout(TestApp.EMAIL, run(3).encode());
        TrainingMetaData gone = run(3);
        gone.setUid(deleted);
        TrainingDataManager.insert(main, gone, TrainingDataStatus.eStatusDeleted.getValue());
        int summaryOnly = service.addWorkout(TestApp.EMAIL, run(2).encode());
        TrainingMetaData summary = run(2);
        summary.setUid(summaryOnly);
        // This one is summary only: it is on the service, but the local row has no coordinates.
        summary.getCoordinates().clear();
        TrainingDataManager.insert(main, summary, TrainingDataStatus.eStatusOnServerAndLocalWithoutData.getValue());
        TrainingMetaData local = run(1);
        local.setComment("Ny");
        TrainingDataManager.insert(main, local, TrainingDataStatus.eStatusIsLocal.getValue());

        synchronise();

        JSONObject uploaded = service.getWorkouts(TestApp.EMAIL).get(1);
        assertEquals("Ny", uploaded.getString("Comment"));
        // The deleted workout is gone, and the uploaded one follows the summary-only one.
        assertEquals(List.of(summaryOnly, uploaded.getInt("ID")), serviceIds());
        assertEquals("Ny", TrainingDataManager.getMetadata(main, uploaded.getInt("ID")).getComment());
        // The download filled in the 9 coordinates the local row lacked.
        assertEquals(9, TrainingDataManager.getMetadata(main, summaryOnly).getCoordinates().size());
        assertEquals(List.of(), TrainingDataManager.getUploadIds(main));
        assertEquals(List.of(), TrainingDataManager.getDeleteIds(main));
        // All three queues are drained after one pass.
        assertEquals(List.of(), TrainingDataManager.getDownloadIds(main));
    }

    @Test
    public void anUploadThatFailedIsTriedAgainAtTheNextSynchronisation() throws IOException {
        TrainingDataManager.insert(main, run(1), TrainingDataStatus.eStatusIsLocal.getValue());
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 takes a free port, and closing it leaves nothing listening there, so HTTP
        // through that proxy is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        synchronise();
        // The port is restored before the second pass so that it reaches the stub again.
        System.setProperty("http.proxyPort", port);
        assertEquals(List.of(), serviceIds());

        synchronise();

        assertEquals(1, serviceIds().size());
        assertEquals(List.of(), TrainingDataManager.getUploadIds(main));
    }

    @Test
    public void workoutsAnsweredWithAnErrorAreTriedAgainAtTheNextSynchronisation() throws JSONException {
        TrainingDataManager.insert(main, run(1), TrainingDataStatus.eStatusIsLocal.getValue());
        TrainingMetaData summary = run(2);
        summary.setUid(service.addWorkout(TestApp.EMAIL, run(2).encode()));
        summary.getCoordinates().clear();
        TrainingDataManager.insert(main, summary, TrainingDataStatus.eStatusOnServerAndLocalWithoutData.getValue());
        UserInfoMetaData user = AppFacade.getInstance().getUserInfo().getUserInfoMetaData();
        String key = user.getSessionKey();
        user.setSessionKey("expired"); // the service answers with its error object
        synchronise();
        // The download stays queued; the (long) cast matters because a List of Integer never
        // equals the List of Long returned.
        assertEquals(List.of((long) summary.getUid()), TrainingDataManager.getDownloadIds(main));
        user.setSessionKey(key);

        synchronise();

        // The earlier service workout and the retried upload are both there now.
        assertEquals(2, serviceIds().size());
        assertEquals(9, TrainingDataManager.getMetadata(main, summary.getUid()).getCoordinates().size());
    }
}

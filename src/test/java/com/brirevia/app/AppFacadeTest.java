package com.brirevia.app;

import static org.junit.Assert.assertEquals;

import com.brirevia.TestApp;
import com.brirevia.domain.TrainingMetaData;
import com.brirevia.services.network.NetworkService;
import com.brirevia.services.network.NetworkServiceListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.workouts.WorkoutService;

@RunWith(RobolectricTestRunner.class)
public class AppFacadeTest {

    private WorkoutService service;

    @Before
    public void setUp() {
        service = TestApp.start();
        TestApp.logIn(service);
    }

    @After
    public void tearDown() {
        service.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void workoutSavedToTheServiceAndReadBackKeepsItsSport() throws Exception {
        TrainingMetaData workout = new TrainingMetaData();
        workout.setType(AppConstants.SportType.eCycling.getValue());
        workout.setStartDate(new Date(124, 4, 10, 10, 0));
        workout.setEndDate(new Date(124, 4, 10, 11, 0));
        List<Object> answers = new ArrayList<>();
        NetworkServiceListener listener = new NetworkServiceListener() {
            public void didReciveData(Object data) {
                answers.add(data);
            }

            public void didFildData(Object error) {
                throw new AssertionError(error);
            }
        };
        NetworkService.getInstance().saveWorkoutPack(workout, listener);
        TestApp.idle();
        // the service's cycling group is ActivityID 4, 5 or 9: plain cycling is 4
        assertEquals(4, service.getWorkouts(TestApp.EMAIL).get(0).getInt("ActivityID"));

        NetworkService.getInstance().getWorkout(2024, 5, listener);
        TestApp.idle();
        TrainingMetaData readBack = ((ArrayList<TrainingMetaData>) answers.get(1)).get(0);
        assertEquals(AppConstants.SportType.eCycling.getValue(), readBack.getType());
    }
}

/*
 * Holds the state of one training session and turns incoming GPS, heart-rate, power and clock
 * samples into the running figures kept in a TrainingMetaData. handleLocation filters each GPS
 * fix, derives speed and distance and appends accepted points. handleHeartrate, handlePower and
 * handleTime update the live values, and each kilometre boundary triggers a spoken summary.
 * Altitude comes either from the fix itself or, when wifi is on, from an asynchronous
 * NetworkService request whose answer arrives in didReciveData. After values change, changeValue
 * makes the seven indexed TrainingValueObservers and the optional goal observer react, and
 * encode/decode round-trip the whole session through JSON.
 */
package com.brirevia.domain;

import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.managers.SoundManager;
import com.brirevia.observers.GoalValueObserver;
import com.brirevia.observers.TrainingValueObserver;
import com.brirevia.services.network.NetworkService;
import com.brirevia.services.network.NetworkServiceListener;
import com.brirevia.utils.DateUtils;
import com.brirevia.utils.NumberUtils;
import com.ralrivo.avantas.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingData implements BaseCodeObject,
        NetworkServiceListener {

    private static final String IS_RECORDING = "isRecording";
    private static final String OBSERVERS = "observers";
    private static final String GOAL_OBSERVER = "goalObserver";
    private static final String METADATA = "metadata";

    /**
     * Sticky flag: set once wifi is seen off before the first recorded point, and cleared only
     * after an altitude request is sent over wifi.
     */
    private boolean needRecalculateHeights = false;

    /**
     * Best (smallest) GPS accuracy accepted so far, never below 10. It starts at Integer.MAX_VALUE
     * so the first fix sets it.
     */
    private int minAccuracy = Integer.MAX_VALUE;

    /**
     * Always seven observers with indexes 0 to 6, created in the constructor. decode and
     * changeValue address them by position.
     */
    private ArrayList<TrainingValueObserver> observers = new ArrayList<>();

    private TrainingMetaData metaData = new TrainingMetaData();
    private GoalValueObserver goalObserver;
    private boolean isRecording = false;

    public TrainingData() {
        metaData.setType(AppConstants.SportType.eRunning.getValue());
        // clean() notifies observers, but the list is still empty here, so only the metadata is
        // reset.
        clean();
        for (int i = 0; i < 7; i++) {
            TrainingValueObserver observer = new TrainingValueObserver();
            observer.setTrainingData(this);
            observer.setIndex(i);
            observers.add(observer);
        }
    }
    public ArrayList<TrainingValueObserver> getObservers() {
        return observers;
    }

    /**
     * The replacement list is what decode fills by position, so it must be at least as long as any
     * stored observers array.
     */
    public void setObservers(ArrayList<TrainingValueObserver> observers) {
        this.observers = observers;
    }

    public TrainingMetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(TrainingMetaData metaData) {
        this.metaData = metaData;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean isRecording) {
        this.isRecording = isRecording;
    }

    public int getType() {
        return metaData.getType();
    }

    public void setType(int type) {
        metaData.setType(type);
    }

    public Date getStartDate() {
        return metaData.getStartDate();
    }

    public void setStartDate(Date date) {
        metaData.setStartDate(date);
    }

    public Date getEndDate() {
        return metaData.getEndDate();
    }

    public void setEndDate(Date date) {
        metaData.setEndDate(date);
    }

    public ArrayList<TrackLocation> getCoordinates() {
        return metaData.getCoordinates();
    }

    public ArrayList<Heartrate> getHeartrates() {
        return metaData.getHeartrates();
    }

    public ArrayList<Power> getPowers() {
        return metaData.getPowers();
    }

    public double getValue(int index) {
        return metaData.getValue(index);
    }

    public void setValue(double value, int index) {
        metaData.setValue(value, index);
    }

    public String getSportName() {
        // The sport type is used directly as an array index, so it must be a valid position in the
        // sport-name resource array.
        return AppConstants.getContext().getResources().getStringArray(
                R.array.sport_name)[metaData.getType()];
    }

    public int getSportIconId() {
        // Same index rule as getSportName, applied to the icon table.
        return AppConstants.SPORT_IMAGE_ID[metaData.getType()];
    }

    public GoalValueObserver getGoalObserver() {
        return goalObserver;
    }

    public void setGoalObserver(GoalValueObserver goalObserver) {
        this.goalObserver = goalObserver;
    }

    @Override
    public JSONObject encode() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(METADATA, metaData.encode());
        if (goalObserver != null) {
            json.put(GOAL_OBSERVER, goalObserver.encode());
        }
        JSONArray array = new JSONArray();
        for (int i = 0; i < observers.size(); i++) {
            array.put(observers.get(i).encode());
        }
        json.put(OBSERVERS, array);
        json.put(IS_RECORDING, isRecording);
        return json;
    }

    @Override
    public void decode(JSONObject json) throws JSONException, ParseException {
        // A missing metadata key passes null to TrainingMetaData.decode.
        metaData.decode(json.optJSONObject(METADATA));
        if (json.has(GOAL_OBSERVER)) {
            // The existing goal observer is reused, and a new one is created only when the JSON
            // carries one.
            if (goalObserver == null) {
                goalObserver = new GoalValueObserver();
            }
            goalObserver.decode(json.getJSONObject(GOAL_OBSERVER));
            goalObserver.setTrainingData(this);
        }

        JSONArray array = json.getJSONArray(OBSERVERS);
        // Decoding happens in place by position. The stored array must not be longer than the
        // observers list, and observers beyond its length keep their current state.
        for (int i = 0; i < array.length(); i++) {
            observers.get(i).decode(array.getJSONObject(i));
            observers.get(i).setTrainingData(this);
        }

        // A missing key gives false.
        isRecording = json.optBoolean(IS_RECORDING);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void didReciveData(Object data) {
        // The data is the location list sent to NetworkService.getAltitude and must be non-empty.
        // The last element supplies the current height, or -1 if it is null.
        ArrayList<TrackLocation> newCoordinate = ((ArrayList<TrackLocation>) data);
        metaData.setHeight((newCoordinate.get(newCoordinate.size() - 1) == null) ? -1 : newCoordinate.get(newCoordinate.size() - 1).getAltitude());
        if (newCoordinate.size() >= 2) {
            // A two-element list is the previous/new pair sent by handleLocation, so altitude
            // bookkeeping continues with (new, previous). Longer lists are full-track answers and
            // make the metadata recompute its location figures.
            if (newCoordinate.size() > 2) {
                metaData.calculateLocationVariables();
            } else {
                handleHeight(newCoordinate.get(newCoordinate.size() - 1), newCoordinate.get(0));
            }
        }
    }

    @Override
    public void didFildData(Object error) {}


    @Override
    public boolean equals(Object o) {
        // Two sessions are equal when both their start and end dates match.
        boolean equals = getStartDate().equals(((TrainingData) o).getStartDate());
        if (equals) {
            equals = getEndDate().equals(((TrainingData) o).getEndDate());
        }
        return equals;
    }

    public void changeValue() {
        for (TrainingValueObserver observer : observers) {
            observer.handle();
        }
        if (goalObserver != null) {
            goalObserver.handle();
        }
    }

    private void addAchivementSpeedSentence(ArrayList<String> array) {
        // There is no comparison before a previous kilometre speed exists.
        if (metaData.getAvgSpeedForPreviousKilometer() <= 0) {
            return;
        }
        // The best-kilometre speed was already updated before this call, so a result of 0 means
        // this kilometre set the record. Otherwise a positive comparison against the previous
        // kilometre reports an improvement.
        int comperSpeed = NumberUtils.equelDouble(metaData.getAvgSpeedForKilometer(),
                metaData.getAvgMaxSpeedForKilometer(), 2);
        if (comperSpeed == 0) {
            array.add("ThereYouGo!FastestKilometerSoFar.KeepItGoing!");
        } else if (NumberUtils.equelDouble(metaData.getAvgSpeedForKilometer(),
                metaData.getAvgSpeedForPreviousKilometer(), 2) > 0) {
            array.add("GoodJobYouIncreasedTheSpeedTheLastKilometer");
        }
    }
    private void speakLastKilometerSentence() {
        ArrayList<String> array = new ArrayList<>();
        // getLastKilometerDuration holds the session duration at the previous kilometre mark. For
        // example, 600 s now minus 290 s at the last mark gives 310 s for this kilometre.
        double lastKilomerDuration = metaData.getDuration() - metaData.getLastKilometerDuration();

        array.add(String.format(Locale.US, "Time %s", DateUtils.fullStringFromTime((long) durationDate())));
        // The distance is truncated to whole kilometres, matching the boundary check in
        // handleLocation.
        array.add(String.format(Locale.US, "Distance %d km", (int) metaData.getDistance()));
        array.add(String.format(Locale.US, "LastKilometer %s", DateUtils.fullStringFromTime((long) lastKilomerDuration)));
        array.add(String.format(Locale.US, "AverageSpeed %.2f km/t", metaData.getAvgSpeedForKilometer()));
        // -1 means no average heart rate yet. The percentage of the user's maximum is truncated
        // and capped at 100.
        if (metaData.getAvgHeartrate() != -1) {
            int percentHr = (int) (metaData.getAvgHeartrate() /
                    AppFacade.getInstance().getUserInfo().getMaxHeartRate() * 100);
            percentHr = Math.min(100, percentHr);
            array.add(String.format(Locale.US, "Avg.Heartrate %d percent", percentHr));
        }
        addAchivementSpeedSentence(array);
        SoundManager.getInstance().speakSentences(array);
        // Stores the current duration as the mark for the next kilometre's split.
        metaData.setLastKilometerDuration(metaData.getDuration());
    }

    private void handleHeight(TrackLocation location) {
        // Every call with wifi off sets the flag, and it stays set until an altitude request goes
        // out.
        needRecalculateHeights = needRecalculateHeights || !NetworkService.getInstance().getIsWifiEnabled();
        // Altitude is handled here only before any point is recorded. Once the track has points,
        // handleLocation does the height work per segment.
        if (getCoordinates().size() > 0) {
            return;
        }
        if (NetworkService.getInstance().getIsWifiEnabled()) {
            ArrayList<TrackLocation> locations;
            if (needRecalculateHeights) {
                locations = getCoordinates();
            } else {
                locations = new ArrayList<>();
                locations.add(location);
            }
            NetworkService.getInstance().getAltitude(locations, this);
            needRecalculateHeights = false;
        } else {
            double altitude = location.getAltitude();
            // An accuracy below 0.01 is treated as no usable fix, and the height is marked -1.
            metaData.setHeight(location.getAccuracy() < 0.01 ? -1 : altitude);
        }
    }

    private void handleHeight(TrackLocation location, TrackLocation last) {
        // Indoor sports (spinning, tennis, swimming) and non-recording sessions get no ascent or
        // descent.
        if (getType() != AppConstants.SportType.eSpinning .getValue() &&
                getType() != AppConstants.SportType.eTennis.getValue() &&
                getType() != AppConstants.SportType.eSwimming.getValue() &&
                isRecording()) {
            double dAltetude = 0;
            // The delta stays 0 unless both fixes have accuracy of at least 0.01, so bad fixes add
            // no climb.
            if (!(last.getAccuracy() < 0.01) && !(location.getAccuracy() < 0.01)) {
                dAltetude = location.getAltitude() - last.getAltitude();
            }
            // On implausibly steep gradients, limit the altitude step to one metre
            if (Math.abs(metaData.getGradient()) > 35.0) {
                // For example, a raw step of +4.2 m becomes +1 m. The new point's altitude is
                // rewritten to last + 1 so later deltas start from the clamped value, and the
                // gradient is clamped to ±35.
                if (Math.abs(dAltetude) > 1.f) {
                    dAltetude = dAltetude >= 0 ? 1 : -1;
                }
                location.setAltitude(last.getAltitude() + dAltetude);
                metaData.setGradient(Math.min(35.0, Math.max(metaData.getGradient(), -35.0)));
            }
            if (dAltetude > 0) {
                metaData.setTotalAscent(metaData.getTotalAscent() + dAltetude);
            } else {
                metaData.setTotalDecent(metaData.getTotalDecent() + Math.abs(dAltetude));
            }
            metaData.setHeight(location.getAccuracy() < 0.01 ? -1 : location.getAltitude());
        }
    }

    public TrackLocation handleLocation(TrackLocation location) {
        // Runs before the recording check, so height is tracked even while not recording.
        handleHeight(location);
        if (getType() == AppConstants.SportType.eSpinning.getValue() ||
                getType() == AppConstants.SportType.eTennis.getValue() ||
                getType() == AppConstants.SportType.eSwimming.getValue() ||
                !isRecording()) {
            return null;
        }
        minAccuracy = Math.min((int) location.getAccuracy(), minAccuracy);
        // For example, accuracies 25, 15, 5 give minAccuracy 25, 15, 10.
        minAccuracy = Math.max(10, minAccuracy);

        if (metaData.getCoordinates().size() == 0) {
            // The first point defines time zero and speed zero. Later points get their time
            // rewritten relative to the start date.
            location.setSpeed(0);
            location.setTime(0);
            metaData.getCoordinates().add(location);
            metaData.getLastKilometerCoordinates().add(location);
        } else {
            // The incoming time is absolute, and the stored times, including last's, are relative,
            // so sec is the gap between the two points.
            long timeSinceStart = location.getTime() - metaData.getStartDate().getTime();
            location.setTime(timeSinceStart);
            TrackLocation last = metaData.getCoordinates().get(metaData.getCoordinates().size() - 1);
            // Kilometres, so 0.01 below means 10 m.
            double distance = Math.abs(location.distanceTo(last)) / 1000;
            long timeSinceLast = location.getTime() - last.getTime();
            float sec = timeSinceLast / 1000.f;

            // If 10 s have passed, the device has moved at least 10 m and the fix is worse than
            // the best seen, the accuracy threshold is relaxed to this fix. Without this, one very
            // good early fix would block every later point.
            if (distance >= 0.01 && location.getAccuracy() > minAccuracy && sec >= 10) {
                minAccuracy = (int) location.getAccuracy();
            }
            // Rejected points (too soon, too inaccurate, too short or over 100 accuracy) leave all
            // state unchanged and return null.
            if (sec < 1 || location.getAccuracy() > minAccuracy ||
                    distance < 0.01 || location.getAccuracy() > 100) {
                return null;
            }
            float maxSpeed = 100;
            // Sport types outside the MAX_SPORT_SPEED table keep the 100 km/h default.
            if (getType() < AppConstants.MAX_SPORT_SPEED.length) {
                maxSpeed = AppConstants.MAX_SPORT_SPEED[getType()];
            }

            // km/h from km and seconds. For example, 0.05 km in 10 s gives 0.05 / 10 * 3600 = 18
            // km/h.
            float speedForAlgoritm = (float) Math.abs(distance / sec * 3600);

            // Reject points implying an unrealistic jump in speed
            if (speedForAlgoritm - last.getSpeed() >= maxSpeed) {
                return null;
            }
            metaData.setSpeed(speedForAlgoritm);

            // Clamps to [0, maxSpeed] before the speed is copied onto the stored point.
            metaData.setSpeed(Math.max(0, Math.min(metaData.getSpeed(), maxSpeed)));
            location.setSpeed((float) metaData.getSpeed());

            // The whole kilometres before this segment are compared with the total after it. For
            // example, 0.98 + 0.05 crosses from 0 to 1.
            double countOfKilometr = (int) metaData.getDistance();
            metaData.setDistance(metaData.getDistance() + distance);
            metaData.setAvgSpeed(metaData.getDuration() > 0
                            ? metaData.getDistance() / metaData.getDuration() * 3600 : 0
            );

            metaData.getCoordinates().add(location);
            metaData.getLastKilometerCoordinates().add(location);
            if ((int) countOfKilometr < (int) metaData.getDistance()) {
                // The order matters: the old kilometre speed is saved before it is recomputed, and
                // the best is updated before speaking, so the spoken comparison sees the new
                // record.
                metaData.setAvgSpeedForPreviousKilometer(metaData.getAvgSpeedForKilometer());
                metaData.calculateAvgSpeedForKilometer();
                metaData.setAvgMaxSpeedForKilometer(Math.max(metaData.getAvgMaxSpeedForKilometer(),
                        metaData.getAvgSpeedForKilometer()));
                speakLastKilometerSentence();
                changeValue();
            }

            // With wifi, altitudes for the (previous, new) pair are fetched asynchronously and
            // handled in didReciveData. Without it, the GPS altitudes are used at once.
            if (NetworkService.getInstance().getIsWifiEnabled()) {
                ArrayList<TrackLocation> newLocations = new ArrayList<>();
                newLocations.add(last);
                newLocations.add(location);
                NetworkService.getInstance().getAltitude(newLocations, this);
            } else {
                handleHeight(location, last);
            }
        }
        // The accepted point, now with relative time and clamped speed. Rejected or ignored fixes
        // return null.
        return location;
    }

    public void handleHeartrate(Heartrate hr) {
        Heartrate lastHr = metaData.getHeartrates().isEmpty() ? null
                : metaData.getHeartrates().get(metaData.getHeartrates().size() - 1);
        // A missing sample, or one whose timestamp matches the last stored reading, counts as no
        // fresh data, and the live values become -1.
        if (hr == null || (lastHr != null && hr.getTime().equals(lastHr.getTime()))) {
            metaData.setHeartrate(-1);
            metaData.setHeartrateZone(-1);
            metaData.setHeartrateMaxPercent(-1);
            return;
        }
        metaData.setHeartrate(hr.getCount());
        metaData.setHeartrateMaxPercent(Math.min(100, metaData.getHeartrate() /
                AppFacade.getInstance().getUserInfo().getMaxHeartRate() * 100));

        // Heart rate zone from the percentage of the user's maximum heart rate
        metaData.setHeartrateZone(5);
        metaData.setHeartrateZone(metaData.getHeartrateMaxPercent() < 92 ? 4
                : metaData.getHeartrateZone());
        metaData.setHeartrateZone(metaData.getHeartrateMaxPercent() < 87 ? 3
                : metaData.getHeartrateZone());
        metaData.setHeartrateZone(metaData.getHeartrateMaxPercent() < 82 ? 2
                : metaData.getHeartrateZone());
        metaData.setHeartrateZone(metaData.getHeartrateMaxPercent() < 72 ? 1
                : metaData.getHeartrateZone());

        if (isRecording()) {
            // While recording, the list keeps only the newest sample by overwriting the last
            // entry, and the average is not updated.
            if (metaData.getHeartrates().size() > 0) {
                metaData.getHeartrates().set(metaData.getHeartrates().size() - 1, hr);
            } else {
                metaData.getHeartrates().add(hr);
            }
        } else {
            // Outside recording, a repeated value only refreshes the stored timestamp. A new value
            // is appended and the running sum and average are updated over all stored entries.
            if (lastHr != null && hr.getCount() == lastHr.getCount()) {
                lastHr.setTime(hr.getTime());
            } else {
                metaData.getHeartrates().add(hr);
                metaData.setSumHeartrate(metaData.getSumHeartrate() + hr.getCount());
                metaData.setAvgHeartrate(metaData.getSumHeartrate()
                        / metaData.getHeartrates().size());
            }
        }
    }

    public void handlePower(Power power) {
        if (power == null) {
            metaData.setPower(-1);
        } else {
            metaData.setPower(power.getPower());
            // Outside recording, at least one power entry must already be stored, since the new
            // value is compared with the last one. Only a changed value is appended.
            if (!isRecording() && power.getPower() !=
                    metaData.getPowers().get(metaData.getPowers().size() - 1).getPower()) {
                metaData.getPowers().add(power);
            }
        }
    }

    public void handleTime(Date date) {
        // Observers still refresh when not recording, but the duration and calories stay frozen.
        if (!isRecording()) {
            changeValue();
            return;
        }
        setEndDate(date);
        // Duration in seconds. For example, end minus start of 330000 ms gives 330.0.
        metaData.setDuration((metaData.getEndDate().getTime() - metaData.getStartDate().getTime()) / 1000.0);
        metaData.calculateCalories();
        changeValue();
    }

    public double durationDate() {
        // Uses float division, unlike the double used for the duration in handleTime. It feeds the
        // spoken elapsed time.
        return (metaData.getEndDate().getTime() - metaData.getStartDate().getTime()) / 1000.f;
    }

    public boolean hasHeight() {
        // -1 marks a missing height, so a height of exactly 0 also counts as none.
        return metaData.getHeight() > 0;
    }

    public void clean() {
        // Observers are notified so that displays show the reset values.
        metaData.clean();
        changeValue();
    }
}

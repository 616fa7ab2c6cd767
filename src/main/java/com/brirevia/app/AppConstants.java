/*
 * Holds app-wide constants: a static Context that the other classes use for resources, preferences
 * and system services, enums whose int values are stored or compared, and per-sport tables indexed
 * by a SportType value.
 */
package com.brirevia.app;

import android.content.Context;

import com.ralrivo.avantas.R;

public class AppConstants {

	private static Context context;

	public static Context getContext() {
		return context;
	}

	/**
	 * Must run before AppFacade.getInstance, whose first call reads the stored user info through
	 * this context.
	 */
	public static void setContext(Context context) {
		AppConstants.context = context;
	}

	// the SQL reads "status > 0" as "not deleted"
	public enum TrainingDataStatus {
		/**
		 * Only eStatusDeleted is 0, so it is the only status the "status > 0" test excludes.
		 */
		eStatusDeleted(0),
		eStatusIsLocal(1),
		eStatusOnServerAndLocalWithoutData(2),
		eStatusOnServerAndLocalWithData(3);

		private final int value;

		TrainingDataStatus(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	// index into R.array.sport_name
	public enum SportType {
		/**
		 * The values 0 to 10 also index SPORT_IMAGE_ID, MAX_SPORT_SPEED and SPORT_CALORIES, which
		 * have eleven entries each, so a new sport needs an entry in every table.
		 */
		eWalking(0),
		eHiking(1),
		eRunning(2),
		eCycling(3),
		eMountainBiking(4),
		eCrossCountrySkiing(5),
		eRollerSkiing(6),
		eIceSkating(7),
		eSpinning(8),
		eTennis(9),
		eSwimming(10);

		private final int value;

		SportType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * TrackLocationManager.getGpsLevel maps a fix's accuracy onto these values; a higher value
	 * means a more accurate fix.
	 */
	public enum GPSSygnal {
		eGPSNoSygnal(0),
		eGPSBad(1),
		eGPSNormal(2),
		eGPSBest(3);

		private final int value;

		GPSSygnal(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	// the service's activity group ids
	public enum ActivityGroupIds {
		eActivityWalking(1),
		eActivityCycling(2),
		eActivityIceskating(3);

		private final int value;

		ActivityGroupIds(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	// per sport type
	public static final int[] SPORT_IMAGE_ID = {
		R.drawable.sport_loping, R.drawable.sport_loping, R.drawable.sport_loping,
		R.drawable.sport_sykling, R.drawable.sport_sykling,
		R.drawable.sport_ski, R.drawable.sport_ski, R.drawable.sport_ski,
		R.drawable.sport_sykling, R.drawable.sport_loping, R.drawable.sport_loping
	};

	// km/h
	public static final float[] MAX_SPORT_SPEED = {
		10, 10, 30, 80, 60, 50, 50, 60, 60, 30, 10
	};

	// kcal per hour
	public static final double[] SPORT_CALORIES = {
		280, 430, 700, 550, 600, 650, 600, 500, 600, 500, 550
	};

	// feeling 1-4
	public static final int[] FEELING_IMAGE_ID = {
		R.drawable.feeling1_97x26, R.drawable.feeling2_97x26,
		R.drawable.feeling3_97x26, R.drawable.feeling4_97x26
	};

	// the service's query names of the first four register fields
	public static final String[] REGISTER_VALUE = {
		"firstname", "lastname", "email", "password"
	};
}

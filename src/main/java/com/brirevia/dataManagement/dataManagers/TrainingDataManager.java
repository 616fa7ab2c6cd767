/*
 * Reads and writes training rows through TrainingDatamapper using static methods. Each database
 * access holds DBOpenHelper.dbLock while it opens a writable database, runs one mapper call in a
 * transaction, commits, and closes the database, so these accesses never overlap with each other.
 * Mapper results are turned into return values after the lock is released: TrainingMetaData, id
 * lists, or [Long id, Date] pairs. insert first deletes any row with the same uid, and setStatus
 * starts workout synchronization on NetworkService after its write.
 */
package com.brirevia.dataManagement.dataManagers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brirevia.app.AppConstants;
import com.brirevia.dataManagement.dataMappers.TrainingDatamapper;
import com.brirevia.dataManagement.domain.TrainingItem;
import com.brirevia.dataManagement.sqlHelper.DBOpenHelper;
import com.brirevia.domain.TrainingMetaData;
import com.brirevia.services.network.NetworkService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * This class does database access for trainings. It manages the
 * synchronization between different threads that access the database.
 * 
 */
public class TrainingDataManager{


	/**
	 * Loads the row with this id through a query that selects only its memento, and returns the
	 * metadata the resulting TrainingItem gives back.
	 */
	public static TrainingMetaData getMetadata(Context context, long id) {
		TrainingItem training;

		// start synchronization for multithreading
		synchronized (DBOpenHelper.dbLock) {

			// create database
			DBOpenHelper DBhelper = new DBOpenHelper(context);
			SQLiteDatabase db = DBhelper.getWritableDatabase();
			TrainingDatamapper datamapper = new TrainingDatamapper(db);

			// do a transaction
			db.beginTransaction();
			training = datamapper.getMetadata(id);
			// Marking the transaction successful before endTransaction makes it commit; without
			// this call endTransaction rolls the work back.
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}

		// return value
		return training.getMetaData();
	}

	/**
	 * Returns one two-element list per training in the range: element 0 is the Long id and element
	 * 1 is the Date. The mapper keeps only rows with status > 0, includes both bounds, orders rows
	 * by date, and truncates the start to whole seconds.
	 */
	public static ArrayList<ArrayList<Object>> getTrainings(Context context, Date startDate, Date endDate) {
		List<TrainingItem> datalist;

		// start synchronization for multithreading
		synchronized (DBOpenHelper.dbLock) {

			// create database
			DBOpenHelper DBhelper = new DBOpenHelper(context);
			SQLiteDatabase db = DBhelper.getWritableDatabase();
			TrainingDatamapper datamapper = new TrainingDatamapper(db);

			// do a transaction
			db.beginTransaction();
			datalist = datamapper.getTrainings(startDate, endDate);
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}

		// create return list
		ArrayList<ArrayList<Object>> trainings = new ArrayList<ArrayList<Object>>();

		// fill the return list
		for (TrainingItem datum : datalist) {
			ArrayList<Object> training = new ArrayList<Object>();
			training.add(new Long(datum.getId()));
			// The stored date is epoch milliseconds, so it converts straight back into a Date.
			training.add(new Date(datum.getDate()));
			trainings.add(training);
		}

		// return value
		return trainings;
	}

	/**
	 * Replaces any stored training with this uid by deleting it and then inserting a new row built
	 * from the metadata and the given status.
	 */
	public static void insert(Context context, TrainingMetaData metaData, int status) {
		TrainingItem item = new TrainingItem();

		// A uid of -1 or below leaves the item's id unset, so no id is copied from the metadata.
		if (metaData.getUid() > -1) {
			item.setId(metaData.getUid());
		}
		// This runs its own locked transaction before the insert takes the lock, so the later
		// insert does not hit an existing _id. With uid -1 it targets _id = -1.
		TrainingDataManager.delete(context, metaData.getUid());

		item.setType(metaData.getType());
		// The start date is stored as epoch milliseconds and is what date-range and latest-session
		// queries compare and sort on.
		item.setDate(metaData.getStartDate().getTime());
		item.setStatus(status);

		try {
			// The memento is the metadata's JSON encoding as text. If encoding throws, the
			// exception is swallowed and the item keeps whatever memento it was created with.
			item.setMemento(metaData.encode().toString());
		} catch (JSONException e) {
		}

		// start synchronization for multithreading
		synchronized (DBOpenHelper.dbLock) {

			// create database
			DBOpenHelper DBhelper = new DBOpenHelper(context);
			SQLiteDatabase db = DBhelper.getWritableDatabase();
			TrainingDatamapper datamapper = new TrainingDatamapper(db);

			// do a transaction
			db.beginTransaction();
			datamapper.insert(item);
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Writes the status and the re-encoded memento to the row whose _id equals the metadata's uid.
	 * Date and type are not set on the item here.
	 */
	public static void update(Context context, TrainingMetaData metaData, int status) {
		TrainingItem item = new TrainingItem();

		item.setId(metaData.getUid());
		item.setStatus(status);

		try {
			item.setMemento(metaData.encode().toString());
		} catch (JSONException e) {
		}

		// start synchronization for multithreading
		synchronized (DBOpenHelper.dbLock) {

			// create database
			DBOpenHelper DBhelper = new DBOpenHelper(context);
			SQLiteDatabase db = DBhelper.getWritableDatabase();
			TrainingDatamapper datamapper = new TrainingDatamapper(db);

			// do a transaction update item in database
			db.beginTransaction();
			datamapper.update(item, String.valueOf(item.getId()));
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Returns metadata of the newest row by date among rows with status > 0, or null when there is
	 * no such row.
	 */
	public static TrainingMetaData getLastSessionMetadata(Context context) {
		TrainingItem training;

		// start synchronization for multithreading
		synchronized (DBOpenHelper.dbLock) {

			// create database
			DBOpenHelper DBhelper = new DBOpenHelper(context);
			SQLiteDatabase db = DBhelper.getWritableDatabase();
			TrainingDatamapper datamapper = new TrainingDatamapper(db);

			// do a transaction
			db.beginTransaction();
			training = datamapper.getLastSessionMetadata();
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}

		// return value
		return (training != null) ? training.getMetaData() : null;
	}

	/**
	 * Deletes the row whose _id matches itemId. If no row matches, nothing changes.
	 */
	public static void delete(Context context, long itemId) {

		// start synchronization for multithreading
		synchronized (DBOpenHelper.dbLock) {

			// create database
			DBOpenHelper DBhelper = new DBOpenHelper(context);
			SQLiteDatabase db = DBhelper.getWritableDatabase();
			TrainingDatamapper datamapper = new TrainingDatamapper(db);

			// do a transaction delete item in database
			db.beginTransaction();
			datamapper.delete(String.valueOf(itemId));
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * Removes every row of the trainings table within one transaction.
	 */
	public static void clearAll(Context context) {

		// start synchronization for multithreading
		synchronized (DBOpenHelper.dbLock) {

			// create database
			DBOpenHelper DBhelper = new DBOpenHelper(context);
			SQLiteDatabase db = DBhelper.getWritableDatabase();
			TrainingDatamapper datamapper = new TrainingDatamapper(db);

			// do a transaction delete all items in database
			db.beginTransaction();
			datamapper.clearAll();
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Only id and status are set on the item, so the update writes just those columns, as long as
	 * getValues skips the untouched fields.
	 */
	public static void setStatus(Context context, int status, int id) {
		TrainingItem item = new TrainingItem();
		item.setId(id);
		item.setStatus(status);

		// start synchronization for multithreading
		synchronized (DBOpenHelper.dbLock) {

			// create database
			DBOpenHelper DBhelper = new DBOpenHelper(context);
			SQLiteDatabase db = DBhelper.getWritableDatabase();
			TrainingDatamapper datamapper = new TrainingDatamapper(db);

			// do a transaction save the status in database
			db.beginTransaction();
			datamapper.update(item, String.valueOf(id));
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
		
		// Synchronization is triggered only after the status write has committed and the lock is
		// released.
		NetworkService.getInstance().handleWorkoutSynchronization();

	}
	
	/**
	 * Collects the _id of every row whose status equals the given value; if there are no such rows
	 * the list is empty.
	 */
	private static List<Long> getIds(Context context, int status) {
		List<TrainingItem> datalist;
		
		// start synchronization for multithreading
		synchronized (DBOpenHelper.dbLock) {

			// create database
			DBOpenHelper DBhelper = new DBOpenHelper(context);
			SQLiteDatabase db = DBhelper.getWritableDatabase();
			TrainingDatamapper datamapper = new TrainingDatamapper(db);

			// do a transaction
			db.beginTransaction();
			datalist = datamapper.getIdsWhereStatus(status);
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}

		// create return list
		List<Long> ids = new ArrayList<Long>();

		if (datalist != null) {
			// fill the return list
			for (TrainingItem datum : datalist) {
				ids.add(new Long(datum.getId()));
			}
		}

		// return value
		return ids;
	}

	public static List<Long> getDeleteIds(Context context) {
		// Ids of trainings marked deleted.
		return getIds(context, AppConstants.TrainingDataStatus.eStatusDeleted.getValue());
	}
	
	public static List<Long> getUploadIds(Context context) {
		// Ids of trainings that exist only locally.
		return getIds(context, AppConstants.TrainingDataStatus.eStatusIsLocal.getValue());
	}
	
	public static List<Long> getDownloadIds(Context context) {
		// Ids of trainings that are on the server and local but without data.
		return getIds(context, AppConstants.TrainingDataStatus.eStatusOnServerAndLocalWithoutData.getValue());
	}

	/**
	 * Returns true when a row with this _id exists; the query selects only _id.
	 */
	public static boolean existValue(Context context, int trainingId) {
		TrainingItem training;

		// start synchronization for multithreading
		synchronized (DBOpenHelper.dbLock) {

			// create database
			DBOpenHelper DBhelper = new DBOpenHelper(context);
			SQLiteDatabase db = DBhelper.getWritableDatabase();
			TrainingDatamapper datamapper = new TrainingDatamapper(db);

			// do a transaction
			db.beginTransaction();
			training = datamapper.existValue(trainingId);
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}

		return (training == null) ? false : true;
	}

}

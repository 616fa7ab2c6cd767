package com.brirevia.dataManagement.sqlHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.brirevia.utils.IOUtils;

import java.io.File;
import java.io.IOException;

public class DBOpenHelper extends SQLiteOpenHelper implements
		ITrainingConstants {

	public static final String DB_NAME = "brirevia";
	public static final int DB_VERSION = 1;
	private boolean isCreatingDb = false;

	public static final String SQL_WORKOUTS_CREATE = "CREATE TABLE "
			+ TRAINING_TABLE_NAME + " ( " + COLUMN_TRAINING_ID
			+ " INT(8) UNIQUE PRIMARY KEY NOT NULL, " + COLUMN_DATE
			+ " INT(8), " + COLUMN_TYPE + " INT(4)," + COLUMN_MEMENTO
			+ " BLOB, " + COLUMN_STATUS + " INT(4) )";

	public final static Object dbLock = new Object();

	private final Context context;
	private static String DB_PATH = "/data/data/com.brirevia/databases/";

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * Creates the database from the bundled asset if it doesn't exist yet.
	 */
	public void createDataBase() throws IOException {
		isCreatingDb = true;
		boolean dbExist = checkDataBase();

		if (dbExist) {
			// do nothing - database already exist
		} else {

			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are going to be able to overwrite that
			// database with our database.
			this.getReadableDatabase().close();

			try {

				copyDataBase();

			} catch (IOException e) {
				throw new Error("Error copying database");

			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {

			// database does't exist yet.

		}

		if (checkDB != null) {

			checkDB.close();

		}

		return checkDB != null ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled.
	 * */
	private void copyDataBase() throws IOException {
		IOUtils.saveAsset2File(context, DB_NAME, new File(DB_PATH + DB_NAME));
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (isCreatingDb) {
			return;
		}
		db.execSQL(SQL_WORKOUTS_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// not needed
	}
}
